/*
 * Drives the match HUD end to end under Robolectric through UrinalHost, which launches the game,
 * runs frames, taps stage points or actors and sends the back key. Each test first calls
 * startMatch, which sets the shared host field; every helper reads the game and screen through it.
 * Long stretches of play go through play. It queues one tick command at a time on the game's
 * command manager and flushes it at once, so match time runs without waiting for real frames.
 * playThroughDays and playClosingTutorialPages wrap play to get past the panels and tutorial pages
 * that stop the clock. Private widgets, musics and sounds are read by reflection through field.
 */
package com.altarex.urinal;

import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.model.commands.list.UrinalCommandBuildUtilityOnPosition;
import com.altarex.urinal.model.commands.list.UrinalCommandBuyBoost;
import com.altarex.urinal.model.commands.list.UrinalCommandJanitorSetCleanPosition;
import com.altarex.urinal.model.commands.list.UrinalCommandMijaoSetDestUrinal;
import com.altarex.urinal.model.commands.list.UrinalCommandTickMatchTime;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalBottomButtonType;
import com.altarex.urinal.model.type.UrinalDayPhaseType;
import com.altarex.urinal.model.type.UrinalDialogMessagesType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalMatchHudInfoType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.model.type.UrinalToastMessagesType;
import com.altarex.urinal.model.type.UrinalTutorialPageState;
import com.altarex.urinal.model.type.UrinalTutorialTriggerType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.match.UrinalHudPanelBlockEnd;
import com.altarex.urinal.screen.match.UrinalHudPanelBoostsShop;
import com.altarex.urinal.screen.match.UrinalHudPanelBuyLifeContinueGame;
import com.altarex.urinal.screen.match.UrinalHudPanelMatchEnd;
import com.altarex.urinal.screen.match.UrinalHudPanelTutorialPage;
import com.altarex.urinal.screen.match.UrinalHudPanelUpgrade;
import com.altarex.urinal.screen.match.UrinalScreenMatchHud;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.IntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The match HUD's jobs from the game's start, by touches on its own buttons and panels: boosts,
 * the boosts shop, the upgrade panel, the day's toasts and end panel, tutorial pages and hints,
 * lives and the match's end, settings and the back key. Long stretches of play run the match's
 * own clock faster than real time (see play).
 */
@RunWith(RobolectricTestRunner.class)
public class UrinalMatchHudTest {

	/**
	 * Set by startMatch at the start of each test and replaced after the relaunch in the settings
	 * test; it is null until startMatch runs, so no helper may be called before it.
	 */
	private UrinalHost host;

	//////////////////////////////////////////
	//				JOBS
	//////////////////////////////////////////

	@Test
	public void boostButtonsUseEachBoostFromStockWithSoundsAndSpeedMusic() {
		// Plain match without the tutorial, so no tutorial page pauses the clock here.
		startMatch(false);
		assertEquals("0", buttonLabel(UrinalBottomButtonType.BOOST_CLEAN));
		// timesPlayed runs a frame before it counts, so this baseline already includes any sound
		// still pending from earlier frames.
		final int wrongClicks = timesPlayed("soundWrongClick");
		// With a stock of 0 the tap only plays the wrong-click sound and puts no cleaning robot on
		// the field.
		tapBottomButton(UrinalBottomButtonType.BOOST_CLEAN);
		assertEquals(wrongClicks + 1, timesPlayed("soundWrongClick"));
		assertNull(match().cleanRobot);

		// The stock comes from the boosts shop's command, which sells only while a level starts.
		assertEquals(UrinalMatchLevelState.STARTING, match().getCurrentLevel().getLevelState());
		for (UrinalBoostType boostType : new UrinalBoostType[] {UrinalBoostType.CLEAN_ALL_TILES, UrinalBoostType.BOOST_HAPPINESS, UrinalBoostType.SPEED_FRENZY}) {
			// Each buy is queued here and runs on the next frame, so the checks below come after
			// host.frame.
			game().commandManager.addCommand(new UrinalCommandBuyBoost(boostType, null));
		}
		host.frame();
		// Cash left once the three boost prices have been taken.
		assertEquals(15, match().currentCash);
		assertEquals("1", buttonLabel(UrinalBottomButtonType.BOOST_CLEAN));
		assertEquals("1", buttonLabel(UrinalBottomButtonType.BOOST_HAPPY));
		assertEquals("1", buttonLabel(UrinalBottomButtonType.BOOST_SPEED));

		// Plays without serving until customers are released. Every boost tap below comes after
		// this point.
		play(false, 200, () -> match().getCurrentLevel().getLevelState() == UrinalMatchLevelState.RELEASING_MIJOES);
		final int cleanSounds = timesPlayed("soundUseBoostClean");
		tapBottomButton(UrinalBottomButtonType.BOOST_CLEAN);
		assertNotNull(match().cleanRobot);
		assertEquals("0", buttonLabel(UrinalBottomButtonType.BOOST_CLEAN));
		assertEquals(cleanSounds + 1, timesPlayed("soundUseBoostClean"));

		final int happySounds = timesPlayed("soundUseBoostHappy");
		tapBottomButton(UrinalBottomButtonType.BOOST_HAPPY);
		assertTrue(match().startedBoostHappinessTick > 0);
		assertEquals("0", buttonLabel(UrinalBottomButtonType.BOOST_HAPPY));
		assertEquals(happySounds + 1, timesPlayed("soundUseBoostHappy"));

		// The speed music is private to the sound manager and is read by reflection.
		final Music boostMusic = (Music) field(game().soundManager, "musicSpeedBoostFever");
		// Recorded before the boost so the test can check that this same track stops and later
		// resumes.
		final Music matchMusic = playingMatchMusic();
		tapBottomButton(UrinalBottomButtonType.BOOST_SPEED);
		assertTrue(match().startedBoostSpeedFrenzyTick > 0);
		assertEquals("0", buttonLabel(UrinalBottomButtonType.BOOST_SPEED));
		assertTrue(boostMusic.isPlaying());
		assertFalse(matchMusic.isPlaying());
		// a panel over the match pauses the speed music until it closes
		tapBottomButton(UrinalBottomButtonType.UPGRADE);
		// Two frames give the panel time to open and pause the boost music before the check.
		host.frames(2);
		assertFalse(boostMusic.isPlaying());
		host.tap((Actor) field(panel(UrinalHudPanelUpgrade.class), "btnClosePanel"));
		host.frames(2);
		assertTrue(boostMusic.isPlaying());

		// 300 ticks later the speed boost is over and the match music is back.
		play(false, 400, () -> match().startedBoostSpeedFrenzyTick == 0);
		host.frames(2);
		assertFalse(boostMusic.isPlaying());
		assertTrue(matchMusic.isPlaying());
		// A used boost with no stock left cannot be used again.
		assertFalse(match().isBoostUsable(UrinalBoostType.SPEED_FRENZY));
	}

	@Test
	public void boostsShopAtNewDaySellsBoostAndListsVideoRow() {
		startMatch(false);
		// Serves customers for up to 9000 rounds until day one's end panel shows.
		play(true, 9000, () -> panel(UrinalHudPanelBlockEnd.class).isVisible());
		// A hint dialog may cover the panel and take the tap, so it is closed first.
		dismissHintDialog();
		host.tap((Actor) field(panel(UrinalHudPanelBlockEnd.class), "panelCloseBtn"));
		final UrinalHudPanelBoostsShop shop = panel(UrinalHudPanelBoostsShop.class);
		// The boosts shop comes up a little after Done is tapped and needs a few frames.
		assertTrue(host.runUntil(shop::isVisible, 3));
		// Day one ends after level 3, so the shop belongs to level 4, which has not yet started
		// releasing customers.
		assertEquals(4, match().getCurrentLevel().levelNumber);
		assertEquals(UrinalMatchLevelState.STARTING, match().getCurrentLevel().getLevelState());

		// One row per boost in enum order, the video row last with its watch button and bonus.
		final Group rows = (Group) field(shop, "scrollInnerDataTable");
		assertEquals(UrinalBoostType.values().length, rows.getChildren().size);
		// Rows are indexed by enum ordinal, so each boost's row is found by its position.
		final Group videoRow = (Group) rows.getChildren().get(UrinalBoostType.EXTRA_CASH_VIDEO.ordinal());
		assertNotNull(child(videoRow, Button.class));
		// The video row's text comes from the translation manager with the watch-video bonus cash
		// filled in. It is built the same way here so the labels can be compared.
		final String videoText = game().translationManager.getShopBoostText(UrinalBoostType.EXTRA_CASH_VIDEO, false, match().prices.getWatchVideoBonusCash());
		assertTrue(labelTexts(videoRow).contains(videoText));

		final int cash = match().currentCash;
		final int price = match().prices.getBoostPrice(UrinalBoostType.BOOST_HAPPINESS);
		// Taps the buy button of the happiness boost's row.
		host.tap(child((Group) rows.getChildren().get(UrinalBoostType.BOOST_HAPPINESS.ordinal()), Button.class));
		assertEquals(cash - price, match().currentCash);
		assertTrue(match().isBoostUsable(UrinalBoostType.BOOST_HAPPINESS));
		// bought once a day: the row now shows the sold tag instead of a button
		assertNull(child((Group) rows.getChildren().get(UrinalBoostType.BOOST_HAPPINESS.ordinal()), Button.class));
		// The shop's own cash label follows the purchase right away.
		assertTrue(labelTexts(shop).contains("$" + match().currentCash));

		host.tap((Actor) field(shop, "btnClosePanel"));
		host.frames(2);
		assertFalse(shop.isVisible());
		assertFalse(match().isPausedDueToPanel);
		// The bought boost shows a stock of 1 on the bottom bar once the shop closes.
		assertEquals("1", buttonLabel(UrinalBottomButtonType.BOOST_HAPPY));
	}

	@Test
	public void upgradePanelOpensFromButtonAndWallSignPagesAndBuys() {
		startMatch(false);
		// Upgrades are opened once customers are being released, with the match clock running.
		play(false, 200, () -> match().getCurrentLevel().getLevelState() == UrinalMatchLevelState.RELEASING_MIJOES);
		final UrinalHudPanelUpgrade upgrade = panel(UrinalHudPanelUpgrade.class);
		final Label title = (Label) field(upgrade, "upgradeTitle");
		tapBottomButton(UrinalBottomButtonType.UPGRADE);
		assertTrue(upgrade.isVisible());
		assertTrue(match().isPausedDueToPanel);
		// The tick count stays the same over 0.3 of host time, which shows the open panel has
		// stopped the clock.
		final int ticks = match().currentTimeTicks;
		host.runFor(0.3);
		assertEquals(ticks, match().currentTimeTicks);
		// The panel opens on its first page.
		assertEquals(upgradeTitle(UrinalUpgradeType.EXPAND_TOILET), title.getText().toString());

		// pages wrap both ways
		host.tap((Actor) field(upgrade, "btnPrevUpgrade"));
		assertEquals(upgradeTitle(UrinalUpgradeType.values()[UrinalUpgradeType.values().length - 1]), title.getText().toString());
		host.tap((Actor) field(upgrade, "btnNextUpgrade"));
		host.tap((Actor) field(upgrade, "btnNextUpgrade"));
		assertEquals(upgradeTitle(UrinalUpgradeType.TELEVISION), title.getText().toString());
		// The television build button shows no price before the upgrade is bought.
		assertEquals("", buttonLabel(UrinalBottomButtonType.BUILD_TELEVISION));
		// Unlocking the television uses up all the cash. The panel then closes itself and the
		// clock runs again.
		host.tap((Actor) field(upgrade, "btnActionUnlock"));
		host.frames(2);
		assertEquals(0, match().currentCash);
		assertEquals(1, match().getUpgradeLevel(UrinalUpgradeType.TELEVISION));
		assertFalse(upgrade.isVisible());
		assertFalse(match().isPausedDueToPanel);
		// After the unlock the build button shows the television's build price.
		assertEquals("$" + match().prices.getTelevisionPrice(), buttonLabel(UrinalBottomButtonType.BUILD_TELEVISION));

		// the construction sign on the top wall opens the land expansion
		final Sprite sign = (Sprite) field(matchScreen(), "middleOfTopWallLeftConstructionSignSprite");
		// Projects the sign's centre from world coordinates through the match camera to screen
		// coordinates, so the tap lands where the sign is drawn.
		final Vector3 signOnScreen = matchScreen().cameraMatch.project(new Vector3(sign.getX() + sign.getWidth() / 2f, sign.getY() + sign.getHeight() / 2f, 0));
		// The point has to lie between the bottom and the top HUD bars, or the HUD would take the
		// tap instead of the field.
		assertTrue(signOnScreen.y > hud().bottomHudBkgPanel.getTop() && signOnScreen.y < hud().topHudBkgPanel.getY());
		host.tapStage(signOnScreen.x, signOnScreen.y);
		assertTrue(host.runUntil(upgrade::isVisible, 2));
		// Tapping the sign opens the panel on the land expansion page, not on the last page shown.
		assertEquals(upgradeTitle(UrinalUpgradeType.EXPAND_TOILET), title.getText().toString());

		// $25 with no cash left
		host.tap((Actor) field(upgrade, "btnActionExpand"));
		host.frame();
		assertEquals(game().translationManager.getToastText(UrinalToastMessagesType.NO_MONEY), toastText());
		// With no money the expansion is refused with a toast, and the panel stays open.
		assertEquals(0, match().getUpgradeLevel(UrinalUpgradeType.EXPAND_TOILET));
		assertTrue(upgrade.isVisible());
		host.tap((Actor) field(upgrade, "btnClosePanel"));
		host.frame();
		assertFalse(upgrade.isVisible());
	}

	@Test
	public void periodToastsThenDayEndPanelWhoseDoneStartsNextDay() {
		startMatch(false);
		// The period toasts and their close button live in a private helper object of the HUD.
		final Object periodEnd = field(hud(), "periodEndPanels");
		final Group toast = (Group) field(periodEnd, "topToastDayPhaseGroup");
		// The first toast of the day needs a frame to show.
		host.frame();
		assertTrue(toast.isVisible());
		assertTrue(labelTexts(toast).contains(game().translationManager.getDayPhaseSubtitleText(UrinalDayPhaseType.MORNING_START)));
		assertTrue(((Actor) field(hud(), "dayPeriodIconMorning")).isVisible());
		// The day label is the translated word with the day number added to its end, for example
		// the word followed by 1.
		assertEquals(game().translationManager.getMatchHudInfoText(UrinalMatchHudInfoType.DAY) + 1, ((Label) field(hud(), "dayLabel")).getText().toString());
		host.tap((Actor) field(periodEnd, "btnClosePanel"));
		assertFalse(toast.isVisible());

		// Serving until the first level is finishing brings up the morning-end toast.
		play(true, 3000, () -> match().getCurrentLevel().getLevelState() == UrinalMatchLevelState.FINISHING);
		host.frame();
		assertTrue(toast.isVisible());
		assertTrue(labelTexts(toast).contains(game().translationManager.getDayPhaseSubtitleText(UrinalDayPhaseType.MORNING_END)));

		final UrinalHudPanelBlockEnd dayEnd = panel(UrinalHudPanelBlockEnd.class);
		// Up to 9000 rounds to reach the day end panel, which shows at level 3.
		play(true, 9000, dayEnd::isVisible);
		assertEquals(3, match().getCurrentLevel().levelNumber);
		assertTrue(labelTexts(toast).contains(game().translationManager.getDayPhaseSubtitleText(UrinalDayPhaseType.EVENING_END)));
		host.frame();
		assertTrue(((Actor) field(hud(), "dayPeriodIconNight")).isVisible());
		assertFalse(((Actor) field(hud(), "dayPeriodIconEvening")).isVisible());
		assertEquals("$" + match().currentCash, ((Label) field(hud(), "cashLabel")).getText().toString());
		assertTrue(match().currentScore > 0);
		assertEquals(game().translationManager.getMatchHudInfoText(UrinalMatchHudInfoType.SCORE) + match().currentScore, ((Label) field(hud(), "scoreLabel")).getText().toString());
		assertTrue(match().isPausedDueToPanel);
		// The end panel counts days from 1.
		assertEquals("1", ((Label) field(dayEnd, "currentDayValueLabel")).getText().toString());
		final int ticks = match().currentTimeTicks;
		host.runFor(0.3);
		// The day end panel holds the clock, as the other panels do.
		assertEquals(ticks, match().currentTimeTicks);

		dismissHintDialog();
		host.tap((Actor) field(dayEnd, "panelCloseBtn"));
		assertFalse(dayEnd.isVisible());
		// Waits for level 4 and also for its state to be set, the same condition startMatch waits
		// on for the first level.
		assertTrue(host.runUntil(() -> match().getCurrentLevel().levelNumber == 4 && match().getCurrentLevel().getLevelState() != null, 3));
		host.frame();
		assertEquals(UrinalMatchLevelState.STARTING, match().getCurrentLevel().getLevelState());
		assertEquals(game().translationManager.getMatchHudInfoText(UrinalMatchHudInfoType.DAY) + 2, ((Label) field(hud(), "dayLabel")).getText().toString());
		assertTrue(toast.isVisible());
		// The new day's toast shows the lowercased day title followed by the day number.
		assertTrue(labelTexts(toast).contains(game().translationManager.getDayPhaseTitleText().toLowerCase() + " 2"));
		assertTrue(labelTexts(toast).contains(game().translationManager.getDayPhaseSubtitleText(UrinalDayPhaseType.MORNING_START)));
	}

	@Test
	public void losingLivesOpensBuyLifePanelContinueWithDiamondsThenDeclineEndsMatch() {
		startMatch(false);
		final Label lives = (Label) field(hud(), "livesLabel");
		// A match starts with 5 lives.
		assertEquals("5", lives.getText().toString());
		// the panel is offered from the seventh level on
		playThroughDays(12000, () -> match().getCurrentLevel().levelNumber == 7
				&& match().getCurrentLevel().getLevelState() == UrinalMatchLevelState.RELEASING_MIJOES);
		// Adds exactly the continue price in diamonds, so the buy button can be used once.
		game().diamondManager.incrementDiamondsObtainedInMatch(UrinalShopPerkItemType.INGAME_CONTINUE_GAME_BUY_LIFE.priceInDiamonds);
		final UrinalHudPanelBuyLifeContinueGame buyLife = panel(UrinalHudPanelBuyLifeContinueGame.class);

		// customers left waiting leave unhappy, a life each
		play(false, 30000, () -> match().getLives() < 5);
		host.frame();
		assertEquals("" + match().getLives(), lives.getText().toString());
		// Keeps playing unserved until the lives run out and the buy-life panel shows.
		play(false, 30000, buyLife::isVisible);
		host.frame();
		assertEquals("0", lives.getText().toString());
		assertTrue(match().isPausedDueToPanel);
		final int ticks = match().currentTimeTicks;
		host.runFor(0.2);
		// Same check as the other panels: no ticks pass while the panel is up.
		assertEquals(ticks, match().currentTimeTicks);

		final int diamonds = game().diamondManager.getCountOfDiamonds();
		dismissHintDialog();
		// Continuing costs the perk's price in diamonds, gives back 1 life and shows a toast.
		host.tap((Actor) field(buyLife, "btnContinueBuyingLife"));
		assertFalse(buyLife.isVisible());
		assertEquals(1, match().getLives());
		assertEquals(diamonds - UrinalShopPerkItemType.INGAME_CONTINUE_GAME_BUY_LIFE.priceInDiamonds, game().diamondManager.getCountOfDiamonds());
		assertEquals(game().translationManager.getLifeObtainedInGameText(), toastText());
		host.frame();
		assertEquals("1", lives.getText().toString());

		// the next time only the video is left, and a no ends the match
		play(false, 30000, buyLife::isVisible);
		assertFalse(((Actor) field(buyLife, "btnContinueBuyingLife")).isVisible());
		dismissHintDialog();
		// Closing the panel declines the offer and lets the match end.
		host.tap((Actor) field(buyLife, "btnClosePanel"));
		assertFalse(buyLife.isVisible());
		play(false, 100, () -> panel(UrinalHudPanelMatchEnd.class).isVisible());
		assertNotNull(match().finished);
	}

	@Test
	public void matchEndPanelStoresScoreAndGoesBackToMainMenu() {
		startMatch(false);
		// Serves until level 2, then stops serving so lives run out before level 7.
		play(true, 3000, () -> match().getCurrentLevel().levelNumber == 2);
		play(false, 30000, () -> match().finished != null);
		host.frame();
		final UrinalHudPanelMatchEnd matchEnd = panel(UrinalHudPanelMatchEnd.class);
		assertTrue(matchEnd.isVisible());
		// before the seventh level no life is offered
		assertFalse(panel(UrinalHudPanelBuyLifeContinueGame.class).isVisible());
		final int score = match().finished.totalScore;
		assertTrue(score > 0);
		assertTrue(labelTexts(matchEnd).contains(game().translationManager.getMatchEndScoreLabel() + ": " + score));
		// The final score is stored three ways: as the last score in the prefs, as the top entry
		// of the best five, and by removing the saved match.
		assertEquals(score, game().prefsManager.getLastFinishedGameScore());
		assertEquals(score, game().databaseManager.getTopFiveScores().get(0).totalScore);
		assertFalse(game().databaseManager.isExistsSavedMatch());

		dismissHintDialog();
		host.tap((Actor) field(matchEnd, "exitBtn"));
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);
	}

	@Test
	public void settingsSoundAndMusicTogglesPersistAndGiveUpEndsMatch() {
		startMatch(false);
		final Group menu = (Group) field(hud(), "settingsMenuGroup");
		host.tap((Actor) field(hud(), "settingsBtn"));
		assertTrue(menu.isVisible());

		final Music matchMusic = playingMatchMusic();
		final Button music = (Button) field(hud(), "settingsMusicBtn");
		// The music toggle turns the pref off, shows as checked and stops the match track at once.
		host.tap(music);
		assertFalse(game().prefsManager.isMusicOn());
		assertTrue(music.isChecked());
		assertFalse(matchMusic.isPlaying());
		final Button sound = (Button) field(hud(), "settingsSoundBtn");
		host.tap(sound);
		assertFalse(game().prefsManager.isSoundEffectsOn());
		assertTrue(sound.isChecked());
		// Sound effects are now off. This count is the baseline for showing that the taps below
		// play no click.
		final int buttonSounds = timesPlayed("soundClickButton");

		// give up: on the first level the match ends straight to the main menu, with no score
		host.tap(lastChild(menu, Button.class));
		assertFalse(menu.isVisible());
		assertNotNull(matchScreen().currentShowingDialog);
		assertEquals(game().translationManager.getDialogTitleText(UrinalDialogMessagesType.GIVE_UP), matchScreen().currentShowingDialog.titleLabel.getText().toString());
		// The confirm button is taken to be the last button in the dialog.
		host.tap(lastChild(matchScreen().currentShowingDialog, Button.class));
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);
		assertEquals(buttonSounds, timesPlayed("soundClickButton"));
		// Giving up on the first level stores no score.
		assertTrue(game().databaseManager.getTopFiveScores().isEmpty());

		// Relaunching the game from scratch shows the toggles persisted, and no music starts while
		// music is off.
		host.destroy();
		host = UrinalHost.launchToMainMenu();
		assertFalse(game().prefsManager.isSoundEffectsOn());
		assertFalse(game().prefsManager.isMusicOn());
		assertTrue(host.musics().stream().noneMatch(Music::isPlaying));
	}

	@Test
	public void backKeyClosesOpenPanelElseSavesMatchAndLeaves() {
		startMatch(false);
		// Reaches level 2 while customers are being released, so there is a match worth saving.
		play(true, 3000, () -> match().getCurrentLevel().levelNumber == 2
				&& match().getCurrentLevel().getLevelState() == UrinalMatchLevelState.RELEASING_MIJOES);
		dismissHintDialog();
		tapBottomButton(UrinalBottomButtonType.UPGRADE);
		final UrinalHudPanelUpgrade upgrade = panel(UrinalHudPanelUpgrade.class);
		assertTrue(upgrade.isVisible());
		// With a panel open, back only closes the panel.
		host.back();
		assertFalse(upgrade.isVisible());
		assertTrue(host.screen() instanceof UrinalScreenMatch);
		host.frame();
		// The pause is lifted on the following frame.
		assertFalse(match().isPausedDueToPanel);

		// With nothing open, back saves the match and returns to the main menu.
		host.back();
		assertTrue(host.screen() instanceof UrinalScreenMainMenu);
		assertTrue(game().databaseManager.isExistsSavedMatch());
		// The save records the level that was being played.
		assertEquals(2, game().databaseManager.loadFullMatchData().saveHeader.levelNum);
	}

	@Test
	public void tutorialMatchShowsItsPagesAndTheSendToQueueHint() {
		// Tutorial on: the match opens with tutorial pages.
		startMatch(true);
		// The first page welcomes the player at level 1.
		final UrinalHudPanelTutorialPage welcome = nextTutorialPage();
		assertTrue(labelTexts(welcome).contains(game().translationManager.getTutorialTitleText(UrinalTutorialTriggerType.LEVEL1_BEGIN)));
		// Tutorial pages sit on the HUD's tutorial layer rather than directly on the stage.
		assertSame(hud().tutorialLayer, welcome.getParent());
		assertTrue(match().isPausedDueToPanel);
		final int ticks = match().currentTimeTicks;
		host.runFor(0.3);
		assertEquals(ticks, match().currentTimeTicks);
		closeTutorialPage(welcome);
		assertFalse(welcome.isVisible());
		host.frame();
		// The clock starts again on the frame after the page closes.
		assertFalse(match().isPausedDueToPanel);

		final UrinalHudPanelTutorialPage customers = nextTutorialPage();
		assertTrue(labelTexts(customers).contains(game().translationManager.getTutorialTitleText(UrinalTutorialTriggerType.LEVEL1_FIRST_CUSTOMER)));
		closeTutorialPage(customers);

		// the hint points at the queue of the right-facing urinal while customers wait on the carpet
		playClosingTutorialPages(() -> hintArrow() != null && (int) field(hintArrow(), "anchorQueueLine") >= 0);
		final UrinalUtilityUrinal anchor = (UrinalUtilityUrinal) field(hintArrow(), "anchorUrinal");
		assertEquals(UrinalDirectionType.RIGHT, anchor.rotation);
		// For a urinal facing right, the queue sits one column to its left.
		assertEquals(anchor.getPositionCol() - 1, (int) field(hintArrow(), "anchorQueueCol"));

		// a customer sent there otherwise than by a tap ends it with the tip to tap instead
		UrinalPersonMijao waiting = match().getRandomWaitingMijao();
		// A waiting customer is sent by command rather than by a tap, which still counts as the
		// hint being used.
		game().commandManager.addCommand(new UrinalCommandMijaoSetDestUrinal(waiting, anchor, null));
		playClosingTutorialPages(() -> match().hasShownPanelSendToQueue);
		// The toast then tells the player to send customers by touch instead.
		assertEquals(game().translationManager.getTutorialHintSendMijaoViaTouch(), toastText());
		host.frame();
		// The hint arrow is removed once the panel has been shown.
		assertNull(hintArrow());
	}

	@Test
	public void hintDialogShowsAndClosesWithItsButton() {
		startMatch(false);
		// most hints come from the third level on, checked once a second while a level starts or finishes
		playThroughDays(12000, () -> matchScreen().currentShowingDialog != null || (match().getCurrentLevel().levelNumber == 5
				&& match().getCurrentLevel().getLevelState() == UrinalMatchLevelState.STARTING));
		// If play stopped at level 5 with no dialog yet, the dialog still has 2.5 of host time to
		// appear.
		assertTrue(host.runUntil(() -> matchScreen().currentShowingDialog != null, 2.5));
		final UrinalDefaultDialog hint = matchScreen().currentShowingDialog;
		final String title = hint.titleLabel.getText().toString();
		boolean isHint = false;
		for (UrinalDialogMessagesType type : UrinalDialogMessagesType.values()) {
			// The title only has to match the translated title of some HINT_ type.
			isHint |= type.name().startsWith("HINT_") && title.equals(game().translationManager.getDialogTitleText(type));
		}
		assertTrue(title, isHint);
		final Button close = child(hint, Button.class);
		// The close button shows only after a delay, never at once.
		assertFalse(close.isVisible());
		assertTrue(host.runUntil(close::isVisible, 3));
		host.tap(close);
		assertNull(matchScreen().currentShowingDialog);
		// Closing the dialog clears the screen's reference to it and removes it from the stage.
		assertFalse(hint.hasParent());
	}

	@Test
	public void backKeyAnswersDayEndAndBoostsShopWithTheirNo() {
		startMatch(false);
		final UrinalHudPanelBlockEnd dayEnd = panel(UrinalHudPanelBlockEnd.class);
		play(true, 9000, dayEnd::isVisible);
		dismissHintDialog();
		// Back on the day end panel acts as its Done.
		host.back();
		assertFalse(dayEnd.isVisible());
		final UrinalHudPanelBoostsShop shop = panel(UrinalHudPanelBoostsShop.class);
		// The next day's boosts shop follows on level 4.
		assertTrue(host.runUntil(shop::isVisible, 3));
		assertEquals(4, match().getCurrentLevel().levelNumber);
		// Back on the shop closes it without buying anything.
		host.back();
		assertFalse(shop.isVisible());
		// The level then goes on to release customers, and the player stays in the match.
		assertTrue(host.runUntil(() -> match().getCurrentLevel().getLevelState() == UrinalMatchLevelState.RELEASING_MIJOES, 4));
		assertTrue(host.screen() instanceof UrinalScreenMatch);
	}

	//////////////////////////////////////////
	//				HELPERS
	//////////////////////////////////////////

	private UrinalGame game() {
		return host.game();
	}

	private UrinalCurrentMatch match() {
		return game().currentMatch;
	}

	private UrinalScreenMatch matchScreen() {
		// Casts without a check: any helper that goes through it requires the match screen to be
		// showing.
		return (UrinalScreenMatch) host.screen();
	}

	private UrinalScreenMatchHud hud() {
		return matchScreen().hud;
	}

	/** From the activity's start through the main menu's play button to a match whose first level is starting. */
	private void startMatch(boolean tutorial) {
		// Each test starts from a fresh launch that stops at the main menu.
		host = UrinalHost.launchToMainMenu();
		// what the main menu's tutorial check box stores
		game().prefsManager.setTutorialEnabled(tutorial);
		// Stage point tapped for the main menu's play button.
		host.tapStage(240, 500);
		// Ready once the match screen shows and its first level has a state.
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMatch && match().getCurrentLevel() != null
				&& match().getCurrentLevel().getLevelState() != null, 5));
	}

	/**
	 * Plays on faster than real time with the match's own clock: one UrinalCommandTickMatchTime
	 * at a time through the command manager, only while the game would tick (no modal panel or
	 * tutorial page up, match not over), with a frame whenever the match raised something for the
	 * HUD and every 100 ticks. With serve, every 5 ticks customers and janitors are sent as a
	 * player's taps send them (serveWaitingCustomers). Fails if done does not come within maxRounds
	 * rounds, or when nothing ticks for 300 frames.
	 */
	private void play(boolean serve, int maxRounds, BooleanSupplier done) {
		// Counts rounds in a row that ran a frame without ticking. It is reset by any round that
		// ticks.
		int framesWithoutTick = 0;
		// Every round counts, ticking or not. For example, with maxRounds 200 and a panel blocking
		// from round 50, the loop ends at round 200 before the idle limit of 300 is hit.
		for (int round = 0; round < maxRounds && framesWithoutTick < 300; round++) {
			// done is checked before each tick, so a condition that already holds returns with no
			// tick at all.
			if (done.getAsBoolean()) {
				return;
			}
			final UrinalCurrentMatch match = match();
			// The game itself would not tick here, so a frame runs instead. This lets panels,
			// dialogs and screen changes move on without match time passing.
			if (!(host.screen() instanceof UrinalScreenMatch) || match.finished != null || match.isPausedDueToPanel || hud().hasActiveModalPanel()) {
				host.frame();
				framesWithoutTick++;
				continue;
			}
			framesWithoutTick = 0;
			// Serving runs on rounds 0, 5, 10 and so on, but only on rounds that tick.
			if (serve && round % 5 == 0) {
				serveWaitingCustomers();
			}
			// Queues exactly one match tick and flushes the queue with a zero delta, so one round
			// equals one tick, whatever the frame rate.
			game().commandManager.addCommand(new UrinalCommandTickMatchTime());
			game().commandManager.tickUpdate(0f);
			// A frame runs every 100 rounds so the HUD keeps up, and at once when the match raised
			// a panel or toast. That frame shows the panel, which then pauses the next rounds.
			if (round % 100 == 0 || match.pendingShowDayPhaseToast || match.pendingShowBlockEndPanel || match.pendingShowBuyBoostsPanel
					|| match.pendingShowBuyLifePanel || match.pendingShowMatchEndPanel) {
				host.frame();
			}
		}
		// Reached both when the round limit is used up and when the idle limit stops the loop.
		assertTrue("not reached: " + describe(), done.getAsBoolean());
	}

	/**
	 * play with customers served, tapping the day end panel's Done whenever it comes up and closing
	 * the boosts shop, after which urinals are added.
	 */
	private void playThroughDays(int maxRounds, BooleanSupplier done) {
		final UrinalHudPanelBlockEnd dayEnd = panel(UrinalHudPanelBlockEnd.class);
		final UrinalHudPanelBoostsShop shop = panel(UrinalHudPanelBoostsShop.class);
		// Handles at most 20 panels. Each inner play stops at the goal or at the next day end
		// panel or shop.
		for (int panels = 0; panels < 20 && !done.getAsBoolean(); panels++) {
			// The inner play fails its own check if neither the goal nor a panel comes within
			// maxRounds.
			play(true, maxRounds, () -> done.getAsBoolean() || dayEnd.isVisible() || shop.isVisible());
			if (done.getAsBoolean()) {
				break;
			}
			// A hint dialog over a panel would take the tap meant for the panel.
			dismissHintDialog();
			if (dayEnd.isVisible()) {
				host.tap((Actor) field(dayEnd, "panelCloseBtn"));
			} else if (shop.isVisible()) {
				host.tap((Actor) field(shop, "btnClosePanel"));
				// New urinals are built only after the shop closes, while the next level is
				// starting.
				buildUrinalsWithSpareCash();
			}
		}
		assertTrue(describe(), done.getAsBoolean());
	}

	/**
	 * Hint dialogs come up now and then and do not stop the match, but cover what is under them:
	 * closed as a player does once their button shows.
	 */
	private void dismissHintDialog() {
		// Does nothing when no dialog shows.
		if (matchScreen().hasShowingDialog()) {
			final Button close = child(matchScreen().currentShowingDialog, Button.class);
			// Waits for the delayed close button before tapping it.
			assertTrue(host.runUntil(close::isVisible, 3));
			host.tap(close);
		}
	}

	/** Plays on until the tutorial shows its next page. */
	private UrinalHudPanelTutorialPage nextTutorialPage() {
		// Plays without serving until the tutorial workflow reports a page showing. The frame
		// after lays the page out.
		play(false, 2000, () -> matchScreen().tutorialWorkflow != null && matchScreen().tutorialWorkflow.isTutorialPageShowing());
		host.frame();
		// Every child of the tutorial layer must be a tutorial page for this cast to hold. The
		// first one in the SHOWING state is returned.
		for (Actor page : hud().tutorialLayer.getChildren()) {
			if (((UrinalHudPanelTutorialPage) page).pageState == UrinalTutorialPageState.SHOWING) {
				return (UrinalHudPanelTutorialPage) page;
			}
		}
		throw new AssertionError("no page showing");
	}

	/** Its Next button comes after two seconds. */
	private void closeTutorialPage(UrinalHudPanelTutorialPage page) {
		final Button next = (Button) field(page, "btnNext");
		// The Next button must still be hidden on arrival, which checks the delay.
		assertFalse(next.isVisible());
		assertTrue(host.runUntil(next::isVisible, 3));
		// A hint dialog may have opened while waiting and would cover Next.
		dismissHintDialog();
		host.tap(next);
		host.frame();
	}

	/** play without serving, closing the tutorial's pages as they come. */
	private void playClosingTutorialPages(BooleanSupplier done) {
		// Handles at most 6 pages before the final check.
		for (int pages = 0; pages < 6 && !done.getAsBoolean(); pages++) {
			// Reads tutorialWorkflow without a null check, so it needs a tutorial match that has
			// already shown a page.
			play(false, 2000, () -> done.getAsBoolean() || matchScreen().tutorialWorkflow.isTutorialPageShowing());
			if (!done.getAsBoolean()) {
				closeTutorialPage(nextTutorialPage());
			}
		}
		assertTrue(describe(), done.getAsBoolean());
	}

	private Object hintArrow() {
		// Null while no send-to-queue hint is up.
		return field(matchScreen(), "hintArrowSendToQueue");
	}

	/** A player's new day: more urinals from the spare cash, with the command a drag from the bottom bar sends. */
	private void buildUrinalsWithSpareCash() {
		// Every second row of the unlocked area, from its first row to its last.
		for (int line = match().getToiletUnlockedAreaLineStart(); line <= match().getToiletUnlockedAreaLineEnd(); line += 2) {
			// Builds only while cash covers the urinal price with 20 to spare.
			if (match().currentCash >= match().prices.getUrinalPrice() + 20) {
				// Position x 450, y line * 100 + 50; for example, row 3 gives y 350.
				game().commandManager.addCommand(new UrinalCommandBuildUtilityOnPosition(UrinalUtilityType.URINAL, 450, line * 100 + 50, false, null, null));
				// Runs the build at once, so the next row's cash check already sees the lower
				// cash.
				game().commandManager.tickUpdate(0f);
			}
		}
	}

	/** Where the match stands, for failure messages. */
	private String describe() {
		final UrinalCurrentMatch m = match();
		// hud() casts to the match screen, so the HUD part is added only when that screen shows.
		return "screen " + host.screen().getClass().getSimpleName() + " level " + m.getCurrentLevel().levelNumber + " " + m.getCurrentLevel().getLevelState()
				+ " lives " + m.getLives() + " cash " + m.currentCash + " ticks " + m.currentTimeTicks + " paused " + m.isPausedDueToPanel + " finished " + m.finished
				+ (host.screen() instanceof UrinalScreenMatch ? " modal " + hud().hasActiveModalPanel() + " dialog " + matchScreen().currentShowingDialog : "");
	}

	/** Customers to urinals with room, janitors to dirty tiles: what a player's taps on them send. */
	private void serveWaitingCustomers() {
		final UrinalCurrentMatch match = match();
		// With no janitors, the modulo below would divide by zero, so dirt is skipped.
		if (!match.janitors.isEmpty()) {
			for (int line = match.getToiletUnlockedAreaLineStart(); line <= match.getToiletUnlockedAreaLineEnd(); line++) {
				// Rows of six tile columns, from 0 to 5.
				for (int col = 0; col < 6; col++) {
					// Tiles already queued for a janitor are skipped, so the same tile is not sent
					// twice.
					if (match.getTileDirtLevelBlock(line, col) > 0 && !match.isPositionOnCleanSpotQueueOfAnyJanitor(line, col)) {
						// Spreads tiles over janitors by (line + col) mod count. For example, with
						// 2 janitors, row 3 column 1 gives 4 mod 2 = 0, the first janitor.
						game().commandManager.addCommand(new UrinalCommandJanitorSetCleanPosition(match.janitors.get((line + col) % match.janitors.size()), line, col, null));
					}
				}
			}
		}
		for (UrinalUtilityBase utility : match().utilities) {
			// Each urinal whose queue has a free spot gets one waiting customer per call.
			if (utility instanceof UrinalUtilityUrinal && ((UrinalUtilityUrinal) utility).queue.hasFreeSpot()) {
				final UrinalPersonMijao waiting = match().getRandomWaitingMijao();
				// Null when nobody waits, and then nothing is sent.
				if (waiting != null) {
					game().commandManager.addCommand(new UrinalCommandMijaoSetDestUrinal(waiting, (UrinalUtilityUrinal) utility, null));
				}
			}
		}
	}

	/** The bottom bar has one slot per UrinalBottomButtonType, left to right in enum order. */
	private float[] bottomButtonCentre(UrinalBottomButtonType type) {
		// Equal slots across the screen width. With slot width w, the button of ordinal 2 centres
		// at x = 2.5w, and y is half the bottom panel's height.
		final float slotWidth = matchScreen().getScreenWidth() / UrinalBottomButtonType.values().length;
		return new float[] {slotWidth * (type.ordinal() + 0.5f), hud().bottomHudBkgPanel.getHeight() / 2f};
	}

	private void tapBottomButton(UrinalBottomButtonType type) {
		final float[] centre = bottomButtonCentre(type);
		host.tapStage(centre[0], centre[1]);
		// The frame lets the tap's effects, such as sounds and panels, show before the caller
		// checks them.
		host.frame();
	}

	/** A bottom bar button's group: the slot-sized group of the stage over the slot's centre. */
	private Group bottomButton(UrinalBottomButtonType type) {
		final float[] centre = bottomButtonCentre(type);
		final float slotWidth = matchScreen().getScreenWidth() / UrinalBottomButtonType.values().length;
		// Only top-level stage actors are searched. The first group no wider than a slot that
		// contains the slot's centre is taken.
		for (Actor actor : matchScreen().mainStage.getActors()) {
			if (actor instanceof Group && actor.getWidth() <= slotWidth && actor.getX() <= centre[0] && actor.getRight() >= centre[0]
					&& actor.getY() <= centre[1] && actor.getTop() >= centre[1]) {
				return (Group) actor;
			}
		}
		throw new AssertionError("no button " + type);
	}

	/** The stock count on a boost button, the price on a build button. */
	private String buttonLabel(UrinalBottomButtonType type) {
		// Reads the first label directly inside the button's group.
		return child(bottomButton(type), Label.class).getText().toString();
	}

	private String upgradeTitle(UrinalUpgradeType type) {
		// Titles are for the next level to buy, one above the current level, and lowercased as the
		// panel shows them.
		return game().translationManager.getUpgradeTitleText(type, match().getUpgradeLevel(type) + 1).toLowerCase();
	}

	/** The text of the toast on screen, or null when none shows. */
	private String toastText() {
		final Group toast = matchScreen().toastContainer;
		// Reads the toast's first direct label child.
		return toast != null && toast.isVisible() ? child(toast, Label.class).getText().toString() : null;
	}

	@SuppressWarnings("unchecked")
	private <T extends Actor> T panel(Class<T> type) {
		// Only top-level stage actors are searched, and the first instance of the type is
		// returned.
		for (Actor actor : matchScreen().mainStage.getActors()) {
			if (type.isInstance(actor)) {
				return (T) actor;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " on the stage");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Actor> T child(Group group, Class<T> type) {
		// Searches direct children only and returns the first match, or null when none matches.
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) {
				return (T) actor;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Actor> T lastChild(Group group, Class<T> type) {
		// Same search as child, but keeps the last match, or null.
		T last = null;
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) {
				last = (T) actor;
			}
		}
		return last;
	}

	/** The texts of every label in a group, nested ones too. */
	private static String labelTexts(Group group) {
		final StringBuilder texts = new StringBuilder();
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label) {
				// Each label's text ends with a newline, and groups are searched through
				// recursively, so contains can find any label's text.
				texts.append(((Label) actor).getText()).append('\n');
			} else if (actor instanceof Group) {
				texts.append(labelTexts((Group) actor));
			}
		}
		return texts.toString();
	}

	private Music playingMatchMusic() {
		// The match tracks are a private array. The first one playing is returned.
		for (Music music : (Music[]) field(game().soundManager, "musicMatch")) {
			if (music.isPlaying()) {
				return music;
			}
		}
		throw new AssertionError("no match music playing");
	}

	/**
	 * How often a sound of the sound manager was played (up to 8): under Robolectric all sounds
	 * share one SoundPool id, so each libGDX sound's own list of recent streams tells them apart.
	 */
	private int timesPlayed(String soundField) {
		host.frame(); // sounds are played from a runnable posted to the next frame
		// The size of the sound's list of recent stream ids serves as its play count. Tests
		// compare it before and after an action.
		return ((IntArray) field(field(game().soundManager, soundField), "streamIds")).size;
	}

	/** A private field, read where the game exposes no other way (buttons of panels, sounds). */
	private static Object field(Object owner, String name) {
		// Walks up from the object's own class, so fields declared in a superclass are found too.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				// Opens the private field for reading.
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// No class in the chain declares a field by that name.
		throw new IllegalArgumentException(name);
	}
}
