package jp.galsanix.android.hangman.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

public class SoundSettings {
    private static final String SOUND_KEY = "PLAY_SOUNDS_KEY";

    // Sounds are on until the user turns them off.
    public static boolean isSoundEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SOUND_KEY, true);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SOUND_KEY, enabled).apply();
    }

    /**
     * Returns an empty string if the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
