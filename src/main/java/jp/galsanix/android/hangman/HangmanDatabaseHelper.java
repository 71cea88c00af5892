package jp.galsanix.android.hangman;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HangmanDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The context's database folder; "hangman" is appended to it and is also the name given to
     * the superclass, so the copy and the helper target the same file.
     */
    private final String DATABASE_PATH;
    private final Context context;
    private SQLiteDatabase database = null;

    public HangmanDatabaseHelper(Context context) {
        // Schema version stays 1. Asset replacement follows the app version code kept in
        // preferences instead, so onCreate and onUpgrade do nothing.
        super(context, "hangman", null, 1);
        this.context = context;
        DATABASE_PATH = context.getDatabasePath("hangman").getParent() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Don't upgrade explicitly
    }

    private void copyDatabase() throws IOException {
        try (InputStream assetsDB =
                     context.getResources().getAssets().open("hangman.sqlite");
             OutputStream db = new FileOutputStream(DATABASE_PATH + "hangman")) {
            byte[] buf = new byte[1024];
            int size;
            while ((size = assetsDB.read(buf)) != -1) {
                // Write only size bytes, because the last read may fill less than the 1024-byte
                // buffer.
                db.write(buf, 0, size);
            }
            db.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // checkVersion must not store the new version after a failed copy.
            throw e;
        }
    }

    /**
     * Probes by opening read-only. Any SQLiteException, such as a missing or unreadable file,
     * counts as absent.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDB;
        try {
            checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH + "hangman",
                    null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            return false;
        }

        checkDB.close();
        return true;
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    // Replaces the database with the bundled asset when the app version changed or no database exists yet.
    public void checkVersion() {
        final SharedPreferences sharedPreferences =
                context.getSharedPreferences("hangman", Context.MODE_PRIVATE);
        // The -999 default makes the first run mismatch and copy.
        if (sharedPreferences.getInt("version", -999) !=
                MainActivity.getVersionCode(context) || !databaseExists()) {
            // Opening through the helper first creates the databases directory and file, so the
            // FileOutputStream has somewhere to write.
            getReadableDatabase().close();
            try {
                copyDatabase();
            } catch (IOException e) {
                throw new Error("Error creating Database.");
            }
            // commit writes synchronously, so the stored version is on disk before this returns.
            sharedPreferences.edit()
                    .putInt("version", MainActivity.getVersionCode(context))
                    .commit();
        }
    }
}
