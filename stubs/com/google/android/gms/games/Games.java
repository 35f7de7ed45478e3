package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play Games API (a game server, not rebuilt here): it keeps what the game
 * sends (achievements unlocked, their steps, best scores), logs each call under the tag "Games",
 * and its screens' intents carry what it keeps.
 */
public final class Games {

    public static final class Achievements {
        private static final ArrayList<String> sUnlocked = new ArrayList<>();
        private static final Bundle sSteps = new Bundle();

        /**
         * Keeps unlocks only in memory and ignores the client, unlike the real API, which sends
         * them through the connected client to Google's servers.
         */
        public static void unlock(GoogleApiClient client, String id) {
            if (!sUnlocked.contains(id)) {
                sUnlocked.add(id);
            }
            Log.i("Games", "Achievement " + id + " unlocked");
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            sSteps.putInt(id, sSteps.getInt(id) + numSteps);
            Log.i("Games", "Achievement " + id + " incremented by " + numSteps + " to " + sSteps.getInt(id));
        }

        /**
         * Unlike the real screen intent, this one carries the kept unlocks and step counts as
         * extras.
         */
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putStringArrayListExtra("unlocked", sUnlocked).putExtra("steps", sSteps);
        }
    }

    public static final class Leaderboards {
        private static final Bundle sBestScores = new Bundle();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            sBestScores.putLong(leaderboardId, Math.max(score, sBestScores.getLong(leaderboardId)));
            Log.i("Games", "Leaderboard " + leaderboardId + " score " + score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("leaderboard", leaderboardId).putExtra("score", sBestScores.getLong(leaderboardId));
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").putExtra("scores", sBestScores);
        }
    }
}
