// Stand-in for the Google Play Games client (com.google.android.gms.games): a plain sign-in
// service with no network. The signed-in player and what was sent to the service (unlocked
// achievements, event counts, best leaderboard scores) are kept in the app's SharedPreferences
// file "play_games_service"; the panels are intents for the caller to start for a result.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class GamesClient {

    /**
     * Result code of a panel activity when the player signed out from it.
     */
    public static final int RESULT_SIGNED_OUT = 10001;

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final String TAG = "GamesClient";
    private static final String SERVICE_PREFS_NAME = "play_games_service";
    private static final String KEY_PLAYER_ID = "player_id";
    private static final String KEY_PLAYER_NAME = "player_name";
    private static final String KEY_UNLOCKED_ACHIEVEMENTS = "unlocked_achievements";
    private static final String KEY_EVENT_COUNT_PREFIX = "event_count:";
    private static final String KEY_BEST_SCORE_PREFIX = "leaderboard_best_score:";

    public interface ConnectionCallbacks {
        void onConnected(String playerId, String playerName);

        void onConnectionFailed(String reason);
    }

    private final Context context;
    private final SharedPreferences servicePrefs;
    private final ConnectionCallbacks connectionCallbacks;
    private volatile boolean isConnected = false;

    public GamesClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.servicePrefs = context.getSharedPreferences(SERVICE_PREFS_NAME, Context.MODE_PRIVATE);
        this.connectionCallbacks = callbacks;
    }

    /**
     * Signs in the device's player, made on the first sign-in and kept after that. Signing in
     * needs a network.
     */
    public void connect() {
        // Unlike Play Games, which signs in a Google account, this stub only checks for an active
        // network before making or reusing a local player.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            isConnected = false;
            Log.i(TAG, "connect: failed, no network");
            connectionCallbacks.onConnectionFailed("no network");
            return;
        }
        String playerId = servicePrefs.getString(KEY_PLAYER_ID, null);
        if (playerId == null) {
            // The id is made up on the device as g and ten zero-padded digits, so g0012345678 gets
            // the name Player 5678.
            playerId = "g" + String.format("%010d", new Random().nextInt(Integer.MAX_VALUE));
            servicePrefs.edit()
                    .putString(KEY_PLAYER_ID, playerId)
                    .putString(KEY_PLAYER_NAME, "Player " + playerId.substring(playerId.length() - 4))
                    .apply();
        }
        isConnected = true;
        Log.i(TAG, "connect: connected as " + playerId);
        connectionCallbacks.onConnected(playerId, servicePrefs.getString(KEY_PLAYER_NAME, null));
    }

    public void disconnect() {
        isConnected = false;
        Log.i(TAG, "disconnect");
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean unlockAchievement(String achievementId) {
        if (!isConnected) {
            return false;
        }
        final Set<String> unlocked = new HashSet<String>(servicePrefs.getStringSet(KEY_UNLOCKED_ACHIEVEMENTS, new HashSet<String>()));
        unlocked.add(achievementId);
        servicePrefs.edit().putStringSet(KEY_UNLOCKED_ACHIEVEMENTS, unlocked).apply();
        Log.i(TAG, "unlockAchievement: " + achievementId);
        return true;
    }

    public boolean incrementEvent(String eventId, int amount) {
        if (!isConnected) {
            return false;
        }
        final int newCount = servicePrefs.getInt(KEY_EVENT_COUNT_PREFIX + eventId, 0) + amount;
        servicePrefs.edit().putInt(KEY_EVENT_COUNT_PREFIX + eventId, newCount).apply();
        Log.i(TAG, "incrementEvent: " + eventId + " = " + newCount);
        return true;
    }

    /**
     * The leaderboard keeps the player's best score.
     */
    public boolean submitScore(String leaderboardId, long score) {
        if (!isConnected) {
            return false;
        }
        // A higher score always counts as better here, though a Play Games leaderboard can be set
        // to rank lower scores first.
        final long bestScore = servicePrefs.getLong(KEY_BEST_SCORE_PREFIX + leaderboardId, Long.MIN_VALUE);
        if (score > bestScore) {
            servicePrefs.edit().putLong(KEY_BEST_SCORE_PREFIX + leaderboardId, score).apply();
        }
        Log.i(TAG, "submitScore: " + leaderboardId + " " + score);
        return true;
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }
}
