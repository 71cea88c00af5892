// Stand-in for the rate prompt library: counts launches and keeps the first launch's date in the
// app's preferences, and asks for a rating once installDays have passed or launchTimes launches.
package com.kobakei.ratethisapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static Config config;

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1);
        if (!prefs.contains("first")) editor.putLong("first", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns nothing, unlike the library's version, which returns whether the dialog was shown.
     */
    public static void showRateDialogIfNeeded(Activity activity) {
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

    public static class Config {
        private final int installDays;
        private final int launchTimes;
        private int title;
        private int message;
        private int rate;
        private int remindLater;
        private int noThanks;
        private String url;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public void setYesButtonText(int rate) {
            this.rate = rate;
        }

        public void setCancelButtonText(int remindLater) {
            this.remindLater = remindLater;
        }

        public void setNoButtonText(int noThanks) {
            this.noThanks = noThanks;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
