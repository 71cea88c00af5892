// Stand-in for Play Games: keeps each account's best score per leaderboard and its unlocked
// achievements in the app's preferences; its screens are the host's, and their Intents carry them.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;

public class Games {
    public static Client getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new Client(activity, account);
    }

    public static Client getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new Client(activity, account);
    }

    public static class Client {
        private final SharedPreferences prefs;
        private final String account;
        private final String achievements;

        Client(Activity activity, GoogleSignInAccount account) {
            prefs = activity.getSharedPreferences("games", Context.MODE_PRIVATE);
            this.account = account.name + "/";
            achievements = this.account + "achievements";
        }

        private Set<String> unlocked() {
            return new TreeSet<>(prefs.getStringSet(achievements, new TreeSet<>()));
        }

        public void unlock(String achievementId) {
            Set<String> unlocked = unlocked();
            unlocked.add(achievementId);
            prefs.edit().putStringSet(achievements, unlocked).apply();
        }

        public Task<Intent> getAchievementsIntent() {
            return Tasks.forResult(new Intent("ACHIEVEMENTS").putExtra("unlocked", String.join(",", unlocked())));
        }

        /**
         * Keeps a score only when it beats the stored one, which starts at zero, so scores of zero
         * or below are never kept, and every leaderboard counts higher as better, unlike Play
         * Games, where the leaderboard's own score order decides.
         */
        public void submitScore(String leaderboardId, long score) {
            String key = account + leaderboardId;
            if (score > prefs.getLong(key, 0)) prefs.edit().putLong(key, score).apply();
        }

        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            long best = prefs.getLong(account + leaderboardId, 0);
            return Tasks.forResult(new Intent("LEADERBOARD").putExtra("leaderboard", leaderboardId).putExtra("best", best));
        }
    }
}
