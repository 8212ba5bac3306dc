/*
 * Bridges the game to a GamesClient for sign-in, achievement unlocks, event increments,
 * leaderboard scores and the achievements and leaderboard panels. onAppCreated must run first,
 * because it creates the client and every other method uses it. onStop and onResume share the
 * reconnectOnResume flag, so only a connection that was live when the app stopped is made again.
 * Panels open on the UI thread under their own request codes, and onActivityResult uses those
 * codes to catch a sign-out made from a panel.
 */
package com.altarex.urinal.managers;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.GamesClient;
import com.altarex.urinal.R;
import com.altarex.urinal.UrinalAndroidActivity;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalAchievementType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalGamesLoginDesireType;
import com.altarex.urinal.model.type.UrinalGooglePlayGamesLoginState;

/**
 * Google Play Games on Android: sign-in, achievements, events and the leaderboard. The client's
 * connection callbacks are the only place that sets the login state to LOGGED_IN. They may arrive
 * outside the render thread, so the game is updated through Gdx.app.postRunnable.
 */
public class UrinalGamesApiRuntimeImplAndroid implements GamesClient.ConnectionCallbacks {

    /**
     * These codes tag the two panel activities, so onActivityResult can tell their results apart
     * and ignore results with any other code.
     */
    private static final int REQUEST_CODE_ACHIEVEMENTS_PANEL = 9001;
    private static final int REQUEST_CODE_LEADERBOARD_PANEL = 9002;

    private final UrinalAndroidActivity baseActivity;
    /**
     * Null until onAppCreated; calling any other method before it fails on this field.
     */
    private GamesClient gamesClient;
    /**
     * Set only by onStop when it drops a live connection. onResume clears it, and so does a
     * sign-out from a panel, so that player is not reconnected.
     */
    private boolean reconnectOnResume = false;

    public UrinalGamesApiRuntimeImplAndroid(UrinalAndroidActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    private UrinalGame getUrinalGame() {
        return baseActivity.urinalGame;
    }

    public void onAppCreated() {
        gamesClient = new GamesClient(baseActivity, this);
    }

    /**
     * The connection is dropped while the app is in the background and made again on resume.
     */
    public void onStop() {
        // A client that was not connected when the app stopped, for example after a failed
        // connection, is not reconnected on resume.
        if (gamesClient.isConnected()) {
            reconnectOnResume = true;
            gamesClient.disconnect();
        }
    }

    public void onResume() {
        if (reconnectOnResume) {
            // Cleared before connecting, so a second onResume with no onStop between them does not
            // connect again.
            reconnectOnResume = false;
            connect();
        }
    }

    /**
     * Only the panels' results are handled here; the player may have signed out from a panel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_ACHIEVEMENTS_PANEL && requestCode != REQUEST_CODE_LEADERBOARD_PANEL) {
            return;
        }
        // Any other result, such as leaving the panel with back, keeps the connection as it is.
        if (resultCode == GamesClient.RESULT_SIGNED_OUT) {
            Gdx.app.log(getClass().getName(), "onActivityResult: signed out from the panel");
            // Clearing the flag stops the next onResume from reconnecting the player who just
            // signed out.
            reconnectOnResume = false;
            gamesClient.disconnect();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The login desire, the player info and the login state are reset together, so
                    // the game does not try to sign in again on its own.
                    getUrinalGame().prefsManager.setGooglePlayGamesWantsToLogin(UrinalGamesLoginDesireType.DONT_WANT_TO_LOGIN);
                    getUrinalGame().prefsManager.setGamesApiPlayerInfo(null, null);
                    getUrinalGame().setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN);
                }
            });
        }
    }

    public boolean isConnected() {
        return gamesClient.isConnected();
    }

    public void connect() {
        gamesClient.connect();
    }

    /**
     * The player signed out: the stored player info is cleared.
     */
    public void disconnect() {
        // Unlike a sign-out from a panel, this leaves the stored login desire and the login state
        // untouched; it only clears the player info.
        gamesClient.disconnect();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                getUrinalGame().prefsManager.setGamesApiPlayerInfo(null, null);
            }
        });
    }

    @Override
    public void onConnected(final String playerId, final String playerName) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The state is set first and the player info is stored next, so both are in place
                // before onSignedIn runs.
                getUrinalGame().setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState.LOGGED_IN);
                getUrinalGame().prefsManager.setGamesApiPlayerInfo(playerId, playerName);
                // Sends the achievements obtained while signed out.
                getUrinalGame().gamesApiManager.onSignedIn();
            }
        });
    }

    @Override
    public void onConnectionFailed(final String reason) {
        Gdx.app.log(getClass().getName(), "onConnectionFailed: " + reason);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Only the state changes here; this class schedules no new connection attempt.
                getUrinalGame().setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE);
            }
        });
    }

    public boolean setAchievementUnlocked(UrinalAchievementType achievementType) {
        // The id comes from a string resource. An achievement type with no mapping throws
        // IllegalArgumentException before the client is called; otherwise the client's result is
        // returned unchanged.
        return gamesClient.unlockAchievement(baseActivity.getString(getAchievementResId(achievementType)));
    }

    public void incrementResourceEvent(UrinalGamesApiEventType eventType, int amount) {
        incrementEvent(eventType, amount);
    }

    public void sendRegularEvent(UrinalGamesApiEventType eventType) {
        // A regular event counts as an increment of 1 on the same event.
        incrementEvent(eventType, 1);
    }

    /**
     * Event types with no Google Play Games event id are not sent.
     */
    private void incrementEvent(UrinalGamesApiEventType eventType, int amount) {
        final String eventId = baseActivity.getGoogleGamesEventId(eventType);
        if (eventId.length() == 0) {
            Gdx.app.log(getClass().getName(), "incrementEvent: no event id for " + eventType);
        } else {
            gamesClient.incrementEvent(eventId, amount);
        }
    }

    public void addLeaderboardScore(int score) {
        // openLeaderboardPanel uses the same resource, so the two must change together.
        gamesClient.submitScore(baseActivity.getString(R.string.leaderboard_high_scores__total_pees), score);
    }

    public void openAchievementsPanel() {
        // While the client is not connected, the request is dropped without starting a sign-in.
        if (gamesClient.isConnected()) {
            startPanel(gamesClient.getAchievementsIntent(), REQUEST_CODE_ACHIEVEMENTS_PANEL);
        }
    }

    public void openLeaderboardPanel() {
        if (gamesClient.isConnected()) {
            startPanel(gamesClient.getLeaderboardIntent(baseActivity.getString(R.string.leaderboard_high_scores__total_pees)), REQUEST_CODE_LEADERBOARD_PANEL);
        }
    }

    private void startPanel(final Intent panelIntent, final int requestCode) {
        // The activity is started on the UI thread. Any exception from the launch, such as a
        // missing panel activity, is logged and the game goes on.
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    baseActivity.startActivityForResult(panelIntent, requestCode);
                } catch (Exception e) {
                    Gdx.app.log(UrinalGamesApiRuntimeImplAndroid.class.getName(), "startPanel: failed to open the panel", e);
                }
            }
        });
    }

    /**
     * Each achievement type needs its own case here. A new type without one reaches the default
     * branch, which throws, so setAchievementUnlocked fails for it.
     */
    private int getAchievementResId(UrinalAchievementType achievementType) {
        switch (achievementType) {
            case BUILT_5_URINALS:
                return R.string.achievement_build_5_urinals;
            case BUILT_10_URINALS:
                return R.string.achievement_build_10_urinals;
            case HIRE_5_JANITORS:
                return R.string.achievement_hire_5_janitors;
            case PEES_ON_MATCH_500:
                return R.string.achievement_500_pees_on_match;
            case PEES_ON_MATCH_1000:
                return R.string.achievement_1000_pees_on_match;
            case TOTAL_PEES_10K:
                return R.string.achievement_total_of_10_000_pees;
            case TOTAL_PEES_50K:
                return R.string.achievement_total_of_50_000_pees;
            case KILLED_MAIN_MENU_RAT:
                return R.string.achievement_killed_the_rat_;
            case PIGGY_DIRTY_TOILET:
                return R.string.achievement_what_a_mess;
            case BUILT_5_TVS:
                return R.string.achievement_movie_star;
            case CHAOTIC_TOILET:
                return R.string.achievement_chaotic_toilet;
            case FINISHED_10_MATCHES:
                return R.string.achievement_master_player;
            case RAPID_FIRE:
                return R.string.achievement_rapid_fire;
            case RATS_KILLER:
                return R.string.achievement_rat_exterminator;
            case PENNY_SAVER_NO_BOOSTS_USED:
                return R.string.achievement_penny_saver;
            case RUSH_HOUR_LOTS_OF_MIJOES:
                return R.string.achievement_rush_hour;
            case JANITOR_RAT_KILLER:
                return R.string.achievement_janitor_rat_exterminator;
            case PERFECTIONIST_ALL_UPGRADES:
                return R.string.achievement_perfectionist;
            case REACHED_DAY_6:
                return R.string.achievement_day_6;
            case REACHED_DAY_8:
                return R.string.achievement_day_8;
            case REACHED_DAY_10:
                return R.string.achievement_day_10;
            case REACHED_DAY_12:
                return R.string.achievement_day_12;
            case REACHED_DAY_14:
                return R.string.achievement_day_14;
            case REACHED_DAY_16:
                return R.string.achievement_day_16;
            case REACHED_DAY_18:
                return R.string.achievement_day_18;
            default:
                throw new IllegalArgumentException("No achievement id for " + achievementType);
        }
    }
}
