/*
 * Robolectric tests of the Google Play Games integration, checked from two sides. On the game's
 * side, the main menu's sign-in, sign-out, achievements and leaderboard buttons are found by the
 * texture region they show, and the login state and prefs are read. On the service's side, the
 * shared-preferences file "play_games_service" holds what was received: unlocked achievement ids,
 * event counts, best leaderboard scores, and the player id and name. The launch helpers start the
 * game online, signed in, or offline; offline removes the active network on the
 * ConnectivityManager shadow and keeps it in a field so goOnline can restore it. Gameplay helpers
 * kill the menu rat, open the perks shop and play a match to level 2, producing an achievement,
 * events and a score. Panels open as activities started for a result, and their results are fed
 * back through ShadowActivity.
 */
package com.altarex.urinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.model.commands.list.UrinalCommandMijaoSetDestUrinal;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalAchievementType;
import com.altarex.urinal.model.type.UrinalGamesLoginDesireType;
import com.altarex.urinal.model.type.UrinalGooglePlayGamesLoginState;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.UrinalScreenShopPerks;
import com.altarex.urinal.screen.others.UrinalMainMenuAnimatedRat;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.GamesClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Play Games from the main menu and the match: sign-in and sign-out, achievements, events,
 * the leaderboard and its panels, seen through what the Play Games client stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class UrinalGamesApiTest {

	// ---- start ----

	/** The device's network, taken away by launchOffline and given back by goOnline. */
	private NetworkInfo network;

	/** Launches the game and waits for the main menu, its games-service buttons built. */
	private static UrinalHost launchToMainMenu() {
		final UrinalHost host = UrinalHost.launch();
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMainMenu, 20));
		// The login button is built later than the screen; this waits only for it to exist,
		// because it can be hidden.
		assertTrue(host.runUntil(() -> loginButton(host) != null, 15));
		return host;
	}

	/** Launches with no network (taken away while the splash is up): the first launch's own sign-in fails. */
	private UrinalHost launchOffline() {
		// The network is taken right after launch, before the main menu appears, so the game's
		// first automatic sign-in fails.
		final UrinalHost host = UrinalHost.launch();
		network = connectivity(host).getActiveNetworkInfo();
		shadowOf(connectivity(host)).setActiveNetworkInfo(null);
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMainMenu, 20));
		// Both the retry state and a visible login button are required before the test continues.
		assertTrue(host.runUntil(() -> host.game().getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE
				&& loginButton(host).isVisible(), 5));
		return host;
	}

	private void goOnline(UrinalHost host) {
		// Only the network comes back here; the tests then tap the login button themselves.
		shadowOf(connectivity(host)).setActiveNetworkInfo(network);
	}

	/** Launches online; the first launch signs in by itself. */
	private static UrinalHost launchSignedIn() {
		final UrinalHost host = launchToMainMenu();
		// The logout button appearing is the sign that sign-in has completed.
		assertTrue(host.runUntil(() -> logoutButton(host).isVisible(), 15));
		assertEquals(UrinalGooglePlayGamesLoginState.LOGGED_IN, host.game().getGooglePlayGamesLoginState());
		return host;
	}

	private static ConnectivityManager connectivity(UrinalHost host) {
		return (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	// ---- buttons and actors on the current screen ----

	private static Button menuButton(UrinalHost host, Array<? extends TextureRegion> regions) {
		// Only the first region of the array is matched; hidden buttons are found as well, which
		// assertSignedInButtons depends on when it reads isVisible.
		return UrinalHost.findButton(host.stage().getRoot(), regions.get(0), false);
	}

	private static Button loginButton(UrinalHost host) {
		return menuButton(host, host.game().texManager.mainMenuBtnLoginGPG);
	}

	private static Button logoutButton(UrinalHost host) {
		return menuButton(host, host.game().texManager.commonLangBtnLogoutGPG);
	}

	private static Button achievementsButton(UrinalHost host) {
		return menuButton(host, host.game().texManager.mainMenuBtnAchievementsGPG);
	}

	private static Button leaderboardButton(UrinalHost host) {
		return menuButton(host, host.game().texManager.mainMenuBtnLeaderboardGPG);
	}

	private static void assertSignedInButtons(UrinalHost host, boolean signedIn) {
		// The login button is visible exactly when the other three are hidden.
		assertEquals(!signedIn, loginButton(host).isVisible());
		assertEquals(signedIn, logoutButton(host).isVisible());
		assertEquals(signedIn, achievementsButton(host).isVisible());
		assertEquals(signedIn, leaderboardButton(host).isVisible());
	}

	/** The rat comes in from a screen edge in its own time: here it is put on screen, then tapped. */
	private static void killMainMenuRat(UrinalHost host) {
		UrinalMainMenuAnimatedRat rat = null;
		// Only the stage's top-level actors are searched, and the last rat found is kept.
		for (Actor actor : host.stage().getActors()) {
			if (actor instanceof UrinalMainMenuAnimatedRat) {
				rat = (UrinalMainMenuAnimatedRat) actor;
			}
		}
		assertNotNull(rat);
		// Moving the rat to mid-width puts it on screen wherever it was walking, so the tap hits
		// it.
		rat.setX(UrinalHost.WIDTH / 2f);
		host.tap(rat);
		assertTrue(host.game().hasKilledMainMenuRat);
	}

	private static void openAndLeavePerksShop(UrinalHost host) {
		// The perks shop is opened and left through back, returning to the main menu.
		host.tap(menuButton(host, host.game().texManager.commonDiamondBtnShop));
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenShopPerks, 15));
		host.back();
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMainMenu, 15));
		host.frame();
	}

	/**
	 * A new match without the tutorial, played on the game's own clock (ticks driven straight
	 * through the command manager, each waiting customer sent to a free urinal) until level 2, then
	 * given up from the HUD's settings menu. Returns the match's score.
	 */
	private static int playToLevelTwoAndGiveUp(UrinalHost host) {
		final UrinalGame game = host.game();
		// The checkbox toggles the tutorial, and the assert checks that it ends up off.
		host.tap(UrinalHost.findButton(host.stage().getRoot(), game.texManager.mainMenuTutorialCheckbox.get(0), false));
		assertFalse(game.prefsManager.isTutorialEnabled());
		host.tap(menuButton(host, game.texManager.mainMenuBtnPlay));
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMatch, 15));
		host.frames(3);
		final UrinalCurrentMatch match = game.currentMatch;
		// At most 5000 ticks of 0.1 s, which is 500 s of match time; the loop stops as soon as
		// level 2 starts, and the asserts below fail if it never does.
		for (int i = 0; i < 5000 && match.getCurrentLevel().levelNumber < 2; i++) {
			game.commandManager.tickUpdate(0.1f);
			// Every tenth tick, which is one second of match time, a frame is rendered and, if the
			// level takes commands, free urinals get waiting customers.
			if (i % 10 == 0) {
				if (match.getCurrentLevel().isAcceptingPlayerCommands()) {
					for (UrinalUtilityBase utility : match.utilities) {
						final UrinalPersonMijao waiting = match.getRandomWaitingMijao();
						// Only urinals with a free queue spot get a customer; other utility types
						// and full urinals are passed over.
						if (waiting != null && utility instanceof UrinalUtilityUrinal && ((UrinalUtilityUrinal) utility).queue.hasFreeSpot()) {
							game.commandManager.addCommand(new UrinalCommandMijaoSetDestUrinal(waiting, (UrinalUtilityUrinal) utility, null));
						}
					}
				}
				host.frame();
			}
		}
		assertEquals(2, match.getCurrentLevel().levelNumber);
		assertTrue(match.currentScore > 0);
		// Settings menu, exit, then yes; the match counts as finished right after the last tap,
		// with no wait.
		host.tap(menuButton(host, game.texManager.matchHudTopBtnOpenSettingsMenu));
		host.tap(menuButton(host, game.texManager.matchHudTopMenuExitGame));
		host.tap(menuButton(host, game.texManager.dialogBtnYes));
		assertNotNull(match.finished);
		return match.currentScore;
	}

	// ---- what the Play Games service received (the stand-in keeps it in its own prefs file) ----

	private static SharedPreferences service(UrinalHost host) {
		return host.activity.getSharedPreferences("play_games_service", Context.MODE_PRIVATE);
	}

	private static Set<String> unlockedAchievements(UrinalHost host) {
		// An empty set means nothing has been unlocked yet.
		return service(host).getStringSet("unlocked_achievements", Collections.<String>emptySet());
	}

	private static int eventCount(UrinalHost host, int eventResId) {
		// The key is built from the event's resource string; an event never sent counts as 0.
		return service(host).getInt("event_count:" + host.activity.getString(eventResId), 0);
	}

	private static String leaderboardId(UrinalHost host) {
		return host.activity.getString(R.string.leaderboard_high_scores__total_pees);
	}

	private static Map<String, ?> sentToService(UrinalHost host) {
		// A copy of every entry with the player id and name removed, so comparisons cover only
		// achievements, events and scores.
		final Map<String, Object> sent = new HashMap<>(service(host).getAll());
		sent.remove("player_id");
		sent.remove("player_name");
		return sent;
	}

	// ---- jobs ----

	@Test
	public void loginButtonSignsInAndSwitchesToAchievementsLeaderboardAndLogout() {
		// the first launch tries to sign in by itself: with no network it fails and offers the button
		final UrinalHost host = launchOffline();
		// The offline first launch shows only the login button.
		assertSignedInButtons(host, false);

		goOnline(host);
		host.tap(loginButton(host));
		assertTrue(host.runUntil(() -> logoutButton(host).isVisible(), 15));
		assertEquals(UrinalGooglePlayGamesLoginState.LOGGED_IN, host.game().getGooglePlayGamesLoginState());
		assertSignedInButtons(host, true);
		// Signing in by hand also stores the wish to sign in for later launches.
		assertEquals(UrinalGamesLoginDesireType.WANT_TO_LOGIN, host.game().prefsManager.getGooglePlayGamesLoginDesire());
		// The prefs mirror the player id and name that the service recorded, and the id is not
		// empty.
		assertEquals(service(host).getString("player_id", null), host.game().prefsManager.getGamesApiPlayerId());
		assertEquals(service(host).getString("player_name", null), host.game().prefsManager.getGamesApiPlayerName());
		assertFalse(host.game().prefsManager.getGamesApiPlayerId().isEmpty());
	}

	@Test
	public void logoutSignsOutAndTheNextLaunchStaysSignedOut() {
		final UrinalHost host = launchSignedIn();
		host.tap(logoutButton(host));
		assertTrue(host.runUntil(() -> loginButton(host).isVisible(), 15));
		assertSignedInButtons(host, false);
		// Signing out sets the don't-want state and clears the stored player id to "".
		assertEquals(UrinalGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN, host.game().getGooglePlayGamesLoginState());
		assertEquals("", host.game().prefsManager.getGamesApiPlayerId());
		host.destroy();

		final UrinalHost again = launchToMainMenu();
		// After waiting for the state, a further 0.4 s runs and the state is checked again, so a
		// late automatic sign-in would be caught.
		assertTrue(again.runUntil(() -> again.game().getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN, 5));
		again.runFor(0.4);
		assertEquals(UrinalGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN, again.game().getGooglePlayGamesLoginState());
		assertSignedInButtons(again, false);
		assertEquals("", again.game().prefsManager.getGamesApiPlayerId());
	}

	@Test
	public void achievementEarnedInPlayIsUnlocked() {
		final UrinalHost host = launchSignedIn();
		// Nothing is unlocked before the rat; after it, exactly the rat achievement is unlocked,
		// with no upload left pending.
		assertTrue(unlockedAchievements(host).isEmpty());
		killMainMenuRat(host);
		assertEquals(Collections.singleton(host.activity.getString(R.string.achievement_killed_the_rat_)), unlockedAchievements(host));
		assertFalse(host.game().prefsManager.isPendingUploadAchievements());
	}

	@Test
	public void achievementsEarnedWhileSignedOutAreSentAtTheNextSignIn() {
		final UrinalHost host = launchOffline();
		killMainMenuRat(host);
		// While offline, the achievement is kept only as pending and nothing reaches the service.
		assertTrue(unlockedAchievements(host).isEmpty());
		assertTrue(host.game().prefsManager.isPendingUploadAchievements());

		goOnline(host);
		host.tap(loginButton(host));
		assertTrue(host.runUntil(() -> logoutButton(host).isVisible(), 15));
		// only what was earned is sent (the total-pees counter, at 0, is not)
		assertEquals(Collections.singleton(host.activity.getString(R.string.achievement_killed_the_rat_)), unlockedAchievements(host));
		// The pending flag clears once the upload is done at sign-in.
		assertFalse(host.game().prefsManager.isPendingUploadAchievements());
	}

	@Test
	public void openingThePerksShopIsCountedAsAnEvent() {
		final UrinalHost host = launchSignedIn();
		openAndLeavePerksShop(host);
		// Each opening of the shop adds one to the event's count: 1, then 2.
		assertEquals(1, eventCount(host, R.string.event_opened_perk_shop));
		openAndLeavePerksShop(host);
		assertEquals(2, eventCount(host, R.string.event_opened_perk_shop));
	}

	@Test
	public void finishedMatchScoreIsSubmittedToTheLeaderboard() {
		final UrinalHost host = launchSignedIn();
		final int score = playToLevelTwoAndGiveUp(host);
		// -1 stands for no score stored; the best score must equal the match's final score, and
		// one finished-match event is counted.
		assertEquals(score, service(host).getLong("leaderboard_best_score:" + leaderboardId(host), -1));
		assertEquals(1, eventCount(host, R.string.event_finished_match));
	}

	@Test
	public void achievementsAndLeaderboardButtonsOpenTheirPanels() {
		final UrinalHost host = launchSignedIn();
		final ShadowActivity activity = shadowOf(host.activity);

		host.tap(achievementsButton(host));
		// Each button starts an activity for a result with its own action; the leaderboard intent
		// also names this game's leaderboard.
		final ShadowActivity.IntentForResult achievements = activity.getNextStartedActivityForResult();
		assertNotNull(achievements);
		assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());

		host.tap(leaderboardButton(host));
		final ShadowActivity.IntentForResult leaderboard = activity.getNextStartedActivityForResult();
		assertNotNull(leaderboard);
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARD, leaderboard.intent.getAction());
		assertEquals(leaderboardId(host), leaderboard.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
		// Different request codes let the game tell the two panels' results apart.
		assertTrue(achievements.requestCode != leaderboard.requestCode);
		assertEquals(1, eventCount(host, R.string.event_opened_achievements_panel));
		assertEquals(1, eventCount(host, R.string.event_opened_leaderboard_panel));
	}

	@Test
	public void whileSignedOutNothingIsSent() {
		final UrinalHost host = launchSignedIn();
		// The achievements button is taken while it is still shown, so the stale button can be
		// tapped after sign-out hides it.
		final Button achievements = achievementsButton(host);
		host.tap(logoutButton(host));
		assertTrue(host.runUntil(() -> loginButton(host).isVisible(), 15));
		// A snapshot of what the service has, compared at the end after an achievement, an event
		// and a finished match.
		final Map<String, ?> sentBefore = sentToService(host);

		// the panels' buttons are hidden: a tap where one was opens nothing
		host.tap(achievements);
		// The hidden button opens no panel.
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
		killMainMenuRat(host);
		openAndLeavePerksShop(host);
		playToLevelTwoAndGiveUp(host);

		assertEquals(sentBefore, sentToService(host));
		// The achievement is still recorded locally, just not sent.
		assertTrue(host.game().prefsManager.hasObtainedAchievementAlready(UrinalAchievementType.KILLED_MAIN_MENU_RAT));
	}

	// ---- rules ----

	@Test
	public void signingOutInsideAPanelSignsTheGameOutButClosingItDoesNot() {
		final UrinalHost host = launchSignedIn();
		final ShadowActivity activity = shadowOf(host.activity);

		host.tap(leaderboardButton(host));
		// A cancelled panel result leaves the game signed in, with all the signed-in buttons
		// shown.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		host.runFor(0.4);
		assertEquals(UrinalGooglePlayGamesLoginState.LOGGED_IN, host.game().getGooglePlayGamesLoginState());
		assertSignedInButtons(host, true);

		// the panel covers the game, which stops, and signing out there still holds once the game is back
		host.tap(achievementsButton(host));
		// The game is stopped before the result arrives, as when a panel covers it; the sign-out
		// result is delivered while stopped, then the game resumes.
		host.stop();
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, GamesClient.RESULT_SIGNED_OUT, new Intent());
		host.resume();
		host.runFor(1);
		assertTrue(host.runUntil(() -> loginButton(host).isVisible(), 15));
		assertSignedInButtons(host, false);
		assertEquals(UrinalGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN, host.game().getGooglePlayGamesLoginState());
		// The sign-out is stored as the wish not to sign in, and the player id is cleared.
		assertEquals(UrinalGamesLoginDesireType.DONT_WANT_TO_LOGIN, host.game().prefsManager.getGooglePlayGamesLoginDesire());
		assertEquals("", host.game().prefsManager.getGamesApiPlayerId());
	}

	@Test
	public void connectionDroppedInTheBackgroundIsMadeAgainOnResume() {
		final UrinalHost host = launchSignedIn();
		// A stop and resume drop and remake the connection; the rat kill after two frames reaching
		// the service shows the connection works again.
		host.stop();
		host.resume();
		host.frames(2);
		killMainMenuRat(host);
		assertEquals(Collections.singleton(host.activity.getString(R.string.achievement_killed_the_rat_)), unlockedAchievements(host));
		assertEquals(UrinalGooglePlayGamesLoginState.LOGGED_IN, host.game().getGooglePlayGamesLoginState());
	}
}
