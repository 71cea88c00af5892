// Stand-in for the rate prompt library: counts launches and keeps the first launch's date in the
// app's preferences, and asks for a rating once installDays have passed or launchTimes launches.
package e.b.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class b {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static g_2 config;

    public static void h(g_2 config) {
        b.config = config;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    public static void j(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1);
        if (!prefs.contains("first")) editor.putLong("first", System.currentTimeMillis());
        editor.apply();
    }

    public static void p(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        long days = (System.currentTimeMillis() - prefs.getLong("first", System.currentTimeMillis())) / DAY;
        if (prefs.getBoolean("declined", false)
                || (days < config.installDays && prefs.getInt("launches", 0) < config.launchTimes)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton(config.rate, (dialog, which) -> {
                    prefs.edit().putBoolean("declined", true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.url)));
                })
                .setNeutralButton(config.remindLater, (dialog, which) ->
                        prefs.edit().putInt("launches", 0).putLong("first", System.currentTimeMillis()).apply())
                .setNegativeButton(config.noThanks, (dialog, which) ->
                        prefs.edit().putBoolean("declined", true).apply())
                .show();
    }

    public static class g_2 {
        private final int installDays;
        private final int launchTimes;
        private int title;
        private int message;
        private int rate;
        private int remindLater;
        private int noThanks;
        private String url;

        public g_2(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void m(int title) {
            this.title = title;
        }

        public void k(int message) {
            this.message = message;
        }

        public void o(int rate) {
            this.rate = rate;
        }

        public void j(int remindLater) {
            this.remindLater = remindLater;
        }

        public void l(int noThanks) {
            this.noThanks = noThanks;
        }

        public void n(String url) {
            this.url = url;
        }
    }
}
