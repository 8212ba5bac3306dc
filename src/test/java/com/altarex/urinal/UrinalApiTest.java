package com.altarex.urinal;

import com.altarex.urinal.host.UrinalGamesServerStandIn;
import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The commands the game posts to its server (UrinalApiManager), answered by UrinalGamesServerStandIn,
 * which the build's http.proxyHost/http.proxyPort put in place of the server's address.
 */
@RunWith(RobolectricTestRunner.class)
public class UrinalApiTest {
	private static final String MATCH_STARTED = "CmdUrinalMatchStarted";
	private static final String MATCH_LOST = "CmdUrinalMatchFinished";

	@Test
	public void startingAndContinuingAMatchSendMatchStarted() throws Exception {
		try (UrinalGamesServerStandIn server = UrinalGamesServerStandIn.start()) {
			UrinalHost host = UrinalHost.launchToMainMenu();
			startMatch(host, true);
			final UrinalGame game = host.game();
			final String token = game.prefsManager.readOrGenerateDeviceToken();
			JsonValue params = awaitCommand(host, server, MATCH_STARTED, token, 1);
			assertEquals(game.runtimeManager.getAppVersion(), params.getInt("appVersion"));
			assertEquals(game.runtimeManager.getAppStoreType().name(), params.getString("store"));
			assertEquals(1, params.getInt("matchSeqNum"));

			// level 2 is saved when it begins; the next start offers to continue it
			playToLevel2(host);
			host.destroy();
			host = UrinalHost.launchToMainMenu();
			tap(host, host.game().texManager.mainMenuBtnPlay.get(0));
			tap(host, host.game().texManager.dialogBtnYes.get(0));
			final UrinalHost relaunched = host;
			assertTrue(host.runUntil(() -> relaunched.screen() instanceof UrinalScreenMatch, 15));
			assertEquals(2, host.game().currentMatch.getCurrentLevel().levelNumber);
			params = awaitCommand(host, server, MATCH_STARTED, token, 2);
			// the saved match's number: no new match was counted
			assertEquals(1, params.getInt("matchSeqNum"));
			assertEquals(1, host.game().prefsManager.getNumberOfMatchesStarted());
		}
	}

	@Test
	public void finishedMatchSendsMatchLostWithTimeLevelAndScore() throws Exception {
		try (UrinalGamesServerStandIn server = UrinalGamesServerStandIn.start()) {
			final UrinalHost host = UrinalHost.launchToMainMenu();
			startMatch(host, true);
			final UrinalCurrentMatch match = host.game().currentMatch;
			playToLevel2(host);
			host.runFor(1.2);
			final int secondsBefore = (int) match.totalMatchTimeSeconds;
			giveUp(host);
			assertNotNull(match.finished);

			final JsonValue params = awaitCommand(host, server, MATCH_LOST, host.game().prefsManager.readOrGenerateDeviceToken(), 1);
			assertEquals(match.matchSeqNum, params.getInt("matchSeqNum"));
			assertEquals(2, params.getInt("levelNumber"));
			assertEquals(match.currentScore, params.getInt("totalScore"));
			assertEquals(host.game().prefsManager.getLastFinishedGameScore(), params.getInt("totalScore"));
			final int timeSeconds = params.getInt("timeSeconds");
			assertTrue(timeSeconds >= secondsBefore && secondsBefore >= 1);
			assertTrue(timeSeconds <= (int) match.totalMatchTimeSeconds);
		}
	}

	@Test
	public void noServerNokAnswerAndErrorStatusAreLoggedAndTheGameGoesOn() throws Exception {
		// nothing listens where the server's name points
		final UrinalHost host = UrinalHost.launchToMainMenu();
		startMatch(host, true);
		assertTrue(host.runUntil(() -> logged("API_SEND_HTTP_ERROR") && logged("onCommException: API ERROR - doSendBoardResumed"), 10));
		assertGoesOn(host);

		// a server that does not know MATCH_STARTED answers NOK
		try (UrinalGamesServerStandIn server = UrinalGamesServerStandIn.start(MATCH_LOST)) {
			giveUp(host);
			startMatch(host, false);
			assertTrue(host.runUntil(() -> logged("onResponseNOK: API ERROR - doSendBoardResumed"), 10));
			assertGoesOn(host);

			server.setUnavailable(true);
			giveUp(host);
			startMatch(host, false);
			assertTrue(host.runUntil(() -> logged("API_HANDLE_HTTP_RESP_NOT_SUCCESS_200  ///  Info:  Status[503]")
					&& count("onCommException: API ERROR - doSendBoardResumed") == 2, 10));
			assertGoesOn(host);
			assertEquals(3, host.game().prefsManager.getNumberOfMatchesStarted());
		}
	}

	/** From the main menu: the tutorial switched off (first time only), then the play button. */
	private static void startMatch(UrinalHost host, boolean switchOffTutorial) {
		if (switchOffTutorial) {
			tap(host, host.game().texManager.mainMenuTutorialCheckbox.get(0));
			assertTrue(!host.game().prefsManager.isTutorialEnabled());
		}
		tap(host, host.game().texManager.mainMenuBtnPlay.get(0));
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMatch, 15));
	}

	/** The game's own clock, driven 10 s of match time per frame, until level 2 has begun and been saved. */
	private static void playToLevel2(UrinalHost host) {
		final UrinalGame game = host.game();
		assertTrue(host.runUntil(() -> {
			for (int i = 0; i < 100; i++) {
				game.commandManager.tickUpdate(0.1f);
			}
			return game.currentMatch.getCurrentLevel().levelNumber == 2 && game.databaseManager.isExistsSavedMatch();
		}, 20));
	}

	/** The HUD's settings menu, its give-up button, then yes: back to the main menu. */
	private static void giveUp(UrinalHost host) {
		tap(host, host.game().texManager.matchHudTopBtnOpenSettingsMenu.get(0));
		tap(host, host.game().texManager.matchHudTopMenuExitGame.get(0));
		tap(host, host.game().texManager.dialogBtnYes.get(0));
		if (host.game().currentMatch.getCurrentLevel().levelNumber <= 1) {
			assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMainMenu, 15));
			host.runFor(0.3);
		}
	}

	/** The match's clock still runs on the match screen. */
	private static void assertGoesOn(UrinalHost host) {
		final long ticks = host.game().currentMatch.currentTimeTicks;
		host.runFor(0.5);
		assertTrue(host.screen() instanceof UrinalScreenMatch);
		assertTrue(host.game().currentMatch.currentTimeTicks > ticks);
	}

	/** Waits for the n-th command of that name from this device, and gives its params. */
	private static JsonValue awaitCommand(UrinalHost host, UrinalGamesServerStandIn server, String name, String deviceToken, int n) {
		final JsonValue[] found = new JsonValue[1];
		assertTrue(name + " #" + n, host.runUntil(() -> {
			int seen = 0;
			for (UrinalGamesServerStandIn.Command command : server.commands()) {
				if (name.equals(command.commandName) && command.params != null && deviceToken.equals(command.params.getString("deviceToken", null))) {
					found[0] = command.params;
					assertEquals(host.game().runtimeManager.getServerApiUrl(), command.url);
					if (++seen == n) {
						return true;
					}
				}
			}
			return false;
		}, 10));
		return found[0];
	}

	private static boolean logged(String text) {
		return count(text) > 0;
	}

	private static long count(String text) {
		return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
	}

	/** Taps the visible button that shows the given region. */
	private static void tap(UrinalHost host, TextureRegion region) {
		final Button button = UrinalHost.findButton(host.stage().getRoot(), region, true);
		assertNotNull("button " + region, button);
		host.tap(button);
	}
}
