/*
 * Robolectric tests that launch the game through UrinalHost and check its ads by what reached the
 * platform. Interstitials are counted from log entries under the interstitial ad tag. The banner
 * is looked up as an AdLayout child of the activity's root layout. Rewards are read back from the
 * match and the prefs. Helpers start a match with the tutorial off, push the level number forward
 * through the command manager, and find actors in the scene2d tree; the tests then force HUD
 * panels or call the ads manager directly. The rules tests shift UrinalAdsManager's private
 * last-shown time by reflection, so the interstitial gap can be tested without waiting real time.
 */
package com.altarex.urinal;

import android.view.View;
import android.view.ViewGroup;

import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.manager.UrinalAdsManager;
import com.altarex.urinal.managers.UrinalAdsRuntimeImplAndroid;
import com.altarex.urinal.model.commands.list.UrinalCommandBuyBoost;
import com.altarex.urinal.model.commands.list.UrinalCommandStartNewLevel;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.match.UrinalHudPanelBoostsShop;
import com.amazon.device.ads.AdLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ads in play: the rewarded videos of the boosts shop and the buy-life panel, interstitials on
 * the day-end and match-end panels, the match's banner periods, and the REMOVE_ADS perk.
 */
@RunWith(RobolectricTestRunner.class)
public class UrinalAdsTest {

	/** The main menu's play button, without the tutorial. */
	private static UrinalScreenMatch startMatch(UrinalHost host) {
		// The tutorial is switched off before the tap, so the play button leads straight into an
		// ordinary level.
		host.game().prefsManager.setTutorialEnabled(false);
		// Stage coordinates of the play button; if the main menu layout moves it, this tap misses
		// and the wait below fails.
		host.tapStage(240, 500);
		// Waiting for the screen switch alone is not enough: callers read the current level and
		// its state straight away, so both must already be set.
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMatch && host.game().currentMatch.getCurrentLevel() != null
				&& host.game().currentMatch.getCurrentLevel().getLevelState() != null, 15));
		return (UrinalScreenMatch) host.screen();
	}

	/** Ends the current level and has the game start the next one, up to levelNumber; no boosts shop on new days. */
	private static void advanceToLevel(UrinalHost host, int levelNumber) {
		final UrinalCurrentMatch match = host.game().currentMatch;
		// Each pass moves exactly one level on; if the match is already at or past levelNumber,
		// nothing changes.
		while (match.getCurrentLevel().levelNumber < levelNumber) {
			final UrinalMatchLevel level = match.getCurrentLevel();
			// Both flags are set by hand, so the start command finds the level finished and
			// allowed to move on without it being played.
			level.changeLevelState(UrinalMatchLevelState.FINISHED, false);
			level.hasAllowedNextLevelToStart = true;
			host.game().commandManager.addCommand(new UrinalCommandStartNewLevel(null));
			// A zero-length tick runs the queued command without advancing the match clock; the
			// loop relies on the level number changing here, otherwise it would never end.
			host.game().commandManager.tickUpdate(0f);
		}
		// Starting a level on a new day can raise this flag; clearing it keeps the boosts shop
		// from opening over the HUD the tests look at.
		match.pendingShowBuyBoostsPanel = false;
	}

	private static int interstitialsShown() {
		// Only entries whose message starts with the show prefix count, so loads and other
		// messages under the same tag are ignored.
		return (int) ShadowLog.getLogsForTag("AmazonInterstitialAd").stream().filter(log -> log.msg.startsWith("showAd: showing")).count();
	}

	/** The banner view the ads runtime stacked over the game, or null. */
	private static AdLayout banner(UrinalHost host) {
		final ViewGroup root = host.activity.rootLayout;
		// Only direct children of the root layout are searched, and the first AdLayout wins;
		// before the ads runtime adds a banner, the result is null.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof AdLayout) {
				return (AdLayout) root.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean bannerVisible(UrinalHost host) {
		final AdLayout banner = banner(host);
		// A banner that exists but is hidden or gone counts as not visible.
		return banner != null && banner.getVisibility() == View.VISIBLE;
	}

	/**
	 * Depth-first in child order: a match inside a nested group is returned before any later
	 * sibling is checked; null when the tree has none.
	 */
	private static <T extends Actor> T find(Group group, Class<T> type) {
		for (Actor child : group.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Group) {
				final T found = find((Group) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void boostsShopWatchVideoRowPlaysVideoAndPaysVideoCash() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalScreenMatch screen = startMatch(host);
		final UrinalGame game = host.game();
		final UrinalCurrentMatch match = game.currentMatch;

		// Raising the pending flag is what makes the HUD open the shop on a later frame; the panel
		// is already in the tree, only hidden.
		match.pendingShowBuyBoostsPanel = true;
		final UrinalHudPanelBoostsShop shop = find(screen.mainStage.getRoot(), UrinalHudPanelBoostsShop.class);
		assertTrue(host.runUntil(shop::isVisible, 15));
		// the "watch video" row is the last one: drag the list up to bring it into view
		final ScrollPane list = find(shop, ScrollPane.class);
		// The ScrollPane's centre in stage coordinates, where y points up; touches use screen
		// coordinates, where y points down, hence HEIGHT minus y.
		final Vector2 centre = list.localToStageCoordinates(new Vector2(list.getWidth() / 2, list.getHeight() / 2));
		final float screenY = UrinalHost.HEIGHT - centre.y;
		host.touchDown(centre.x, screenY);
		// Ten moves of 30 take the finger 300 pixels up the screen, and the release happens at the
		// same point, so the list scrolls down to its end.
		for (int i = 1; i <= 10; i++) {
			host.touchMove(centre.x, screenY - 30 * i);
		}
		host.touchUp(centre.x, screenY - 300);
		// Tapping before the fling stops would hit a button that is still moving, so the test
		// waits until the visual scroll rests at the maximum.
		assertTrue(host.runUntil(() -> !list.isFlinging() && list.getVisualScrollY() == list.getMaxY(), 15));

		// Both values are read before the tap, so the reward is checked as an exact difference.
		final int cashBefore = match.currentCash;
		final int videoCash = match.prices.getWatchVideoBonusCash();
		host.tap(UrinalHost.findButton(shop, game.texManager.commonLangShopBtnWatch.get(0), false));
		// The counter reaching 1 marks that the reward was applied.
		assertTrue(host.runUntil(() -> match.boostTimesWatchedVideo == 1, 10));

		// The cash is paid at once, and the pending-reward flag is clear, so nothing was left over
		// for a later session.
		assertEquals(cashBefore + videoCash, match.currentCash);
		assertFalse(game.prefsManager.isVideoWatchedRewardPending(UrinalIncentivizedVideoType.VIDEO_FOR_30_COINS));
		// the row is sold for the day
		assertNull(UrinalHost.findButton(shop, game.texManager.commonLangShopBtnWatch.get(0), false));
	}

	@Test
	public void buyLifePanelVideoContinuesMatch() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalScreenMatch screen = startMatch(host);
		final UrinalGame game = host.game();
		final UrinalCurrentMatch match = game.currentMatch;
		// the panel is offered from the seventh level on
		advanceToLevel(host, 7);
		// Losing the last life is what makes the continue panel appear.
		match.setLives(0);
		assertTrue(host.runUntil(() -> match.isShowingBuyLivesToContinueGamePanel, 15));
		// The tick count is saved to prove, after the video, that the match clock runs again.
		final int ticks = match.currentTimeTicks;

		host.tap(UrinalHost.findButton(screen.mainStage.getRoot(), game.texManager.matchHudContinueBtnWatchVideo.get(0), false));
		assertTrue(host.runUntil(() -> !match.isShowingBuyLivesToContinueGamePanel, 15));

		// The video grants exactly one life; after 0.3 more seconds of play, the match has not
		// finished and its clock has moved past the saved tick.
		assertEquals(1, match.getLives());
		host.runFor(0.3);
		assertNull(match.finished);
		assertTrue(match.currentTimeTicks > ticks);
		assertFalse(game.prefsManager.isVideoWatchedRewardPending(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE));
	}

	@Test
	public void dayEndPanelShowsInterstitialAndMatchEndPanelWithinGapShowsNone() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalScreenMatch screen = startMatch(host);
		final UrinalCurrentMatch match = host.game().currentMatch;
		// At least one level is advanced before the day-end panel is forced.
		advanceToLevel(host, 2);

		match.pendingShowBlockEndPanel = true;
		// Exactly one interstitial is expected here; the count is cumulative for the whole test.
		assertTrue(host.runUntil(() -> interstitialsShown() == 1, 15));

		// next day, then the match ends well within the gap
		host.back();
		// Losing the last life ends the match, and its end panel asks for an interstitial within
		// the base gap of 60000 ms.
		match.setLives(0);
		assertTrue(host.runUntil(() -> match.finished != null, 15));
		// 1.5 seconds is enough time for the end panel to open and for any interstitial request to
		// be acted on; the count stays at 1.
		host.runFor(1.5);
		assertTrue(screen.hud.hasVisibleModalPanel());
		assertEquals(1, interstitialsShown());
	}

	@Test
	public void bannerPeriodShowsBannerAndHudKeepsClearOfIt() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalScreenMatch screen = startMatch(host);
		// Before any banner period there is no banner, and the top HUD panel reaches the full
		// stage height, within half a unit.
		host.runFor(0.3);
		assertFalse(bannerVisible(host));
		assertEquals(UrinalHost.HEIGHT, screen.hud.topHudBkgPanel.getTop(), 0.5f);

		// Starting a banner period directly, rather than through a panel, isolates the banner from
		// interstitials.
		screen.activateShowingBannerPeriod();
		assertTrue(host.runUntil(() -> bannerVisible(host), 15));
		final AdLayout banner = banner(host);
		// loaded, laid out at the top of the screen
		assertNotNull(banner.getBackground());
		assertEquals(0, banner.getTop());
		// The HUD check below compares stage units with the banner's pixel height, so it holds
		// only while stage and screen share the same size; for example, a 50-pixel banner means
		// the panel's top must become HEIGHT - 50.
		assertTrue(banner.getHeight() > 0);
		// the top HUD moves down just below it (stage y is up)
		assertTrue(host.runUntil(() -> screen.hud.topHudBkgPanel.getTop() == UrinalHost.HEIGHT - banner.getHeight(), 15));

		// the main menu has no banner
		host.back();
		// Leaving the match must also remove the banner from view.
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMainMenu, 15));
		assertFalse(bannerVisible(host));
	}

	@Test
	public void removeAdsPerkStopsInterstitialsAndBanners() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalGame game = host.game();
		// Exactly the perk's price in diamonds is given, so the purchase can succeed; buyPerk
		// returns true only when it does.
		game.prefsManager.setNewDiamondCount(UrinalShopPerkItemType.REMOVE_ADS.priceInDiamonds);
		assertTrue(game.diamondManager.buyPerk(UrinalShopPerkItemType.REMOVE_ADS));
		final UrinalScreenMatch screen = startMatch(host);
		advanceToLevel(host, 2);

		// the day-end panel starts a banner period and asks for an interstitial
		game.currentMatch.pendingShowBlockEndPanel = true;
		// The day-end panel is visible, yet with the perk there is no interstitial, no banner, and
		// the HUD stays at full height.
		host.runFor(1.5);
		assertTrue(screen.hud.hasVisibleModalPanel());
		assertEquals(0, interstitialsShown());
		assertFalse(bannerVisible(host));
		assertEquals(UrinalHost.HEIGHT, screen.hud.topHudBkgPanel.getTop(), 0.5f);
	}

	// ---------------------------------------------------------------------------------------
	// Rules
	// ---------------------------------------------------------------------------------------

	private static void rewindLastInterstitial(UrinalAdsManager adsManager, long ms) throws ReflectiveOperationException {
		// If the field is renamed, getDeclaredField throws and the test fails instead of silently
		// passing.
		final Field field = UrinalAdsManager.class.getDeclaredField("lastShownInterstitialMs");
		field.setAccessible(true);
		// Subtracting ms moves the last show that far into the past; for example, 61000 makes the
		// last interstitial appear 61 s old.
		field.setLong(adsManager, field.getLong(adsManager) - ms);
	}

	@Test
	public void interstitialGapRunsFromLastVideoAndIsLongerForNewPlayers() throws ReflectiveOperationException {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalGame game = host.game();
		final UrinalAdsManager ads = game.adsManager;

		// a watched video puts the next interstitial off by a whole gap
		ads.delayInterstitial();
		// A frame follows each request, so any show that was started reaches the log before the
		// count is read.
		ads.showInterstitialIfApplicable();
		host.frame();
		assertEquals(0, interstitialsShown());

		// a little over the base gap: not enough for a player with fewer than 6 days
		rewindLastInterstitial(ads, 61000);
		ads.showInterstitialIfApplicable();
		host.frame();
		assertEquals(0, interstitialsShown());

		// Six increments take the days played to at least 6, so only the 60000 ms base gap
		// applies, and the 61000 ms already elapsed lets one interstitial through.
		for (int day = 0; day < 6; day++) {
			game.prefsManager.incrementNumberOfDaysPlayed();
		}
		ads.showInterstitialIfApplicable();
		host.frame();
		assertEquals(1, interstitialsShown());
	}

	@Test
	public void skippedVideoGivesNoRewardWatchedOneIsKeptForLater() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		// The cast reaches the Android runtime's listener, so completions can be fed in without
		// playing a video.
		final UrinalAdsRuntimeImplAndroid adsRuntime = (UrinalAdsRuntimeImplAndroid) host.game().runtimeManager.getAdsRuntime();

		// A completion flagged as skipped must leave no reward, either pending or applied.
		adsRuntime.unityAdsListener.onVideoCompleted(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE.name(), true);
		host.frame();
		assertFalse(host.game().prefsManager.isVideoWatchedRewardPending(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE));

		adsRuntime.unityAdsListener.onVideoCompleted(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE.name(), false);
		host.frame();
		// no match to give it to: kept for later
		assertTrue(host.game().prefsManager.isVideoWatchedRewardPending(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE));
	}

	@Test
	public void bannerPeriodShowsNoBannerRightAfterCashVideo() {
		final UrinalHost host = UrinalHost.launchToMainMenu();
		final UrinalScreenMatch screen = startMatch(host);
		final UrinalCurrentMatch match = host.game().currentMatch;
		// Buying the cash-video boost plays a rewarded video; the counter reaching 1 shows it
		// finished.
		host.game().commandManager.addCommand(new UrinalCommandBuyBoost(UrinalBoostType.EXTRA_CASH_VIDEO, null));
		assertTrue(host.runUntil(() -> match.boostTimesWatchedVideo == 1, 10));

		// A banner period started right after that video shows no banner, and the HUD stays at
		// full height.
		screen.activateShowingBannerPeriod();
		host.runFor(1.5);
		assertFalse(bannerVisible(host));
		assertEquals(UrinalHost.HEIGHT, screen.hud.topHudBkgPanel.getTop(), 0.5f);
	}

	@Test
	public void adsRemovedInEarlierSessionAreNeverStarted() {
		UrinalHost host = UrinalHost.launchToMainMenu();
		host.game().prefsManager.setNewDiamondCount(UrinalShopPerkItemType.REMOVE_ADS.priceInDiamonds);
		assertTrue(host.game().diamondManager.buyPerk(UrinalShopPerkItemType.REMOVE_ADS));
		// Destroying the host ends the session; the perk must survive only through stored state.
		host.destroy();
		// The log count is taken before the relaunch, because the entries from the first session
		// stay in the log.
		final int loadsBefore = ShadowLog.getLogsForTag("AmazonInterstitialAd").size();

		host = UrinalHost.launchToMainMenu();
		// After the relaunch, no banner view exists at all, and the interstitial tag has no new
		// log lines, not even loads.
		assertNull(banner(host));
		assertEquals(loadsBefore, ShadowLog.getLogsForTag("AmazonInterstitialAd").size());
	}
}
