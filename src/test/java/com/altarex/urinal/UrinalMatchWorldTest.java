package com.altarex.urinal;

import com.altarex.urinal.host.UrinalHost;
import com.altarex.urinal.model.commands.list.UrinalCommandBuyUpgrade;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalRat;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalBottomButtonType;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalMatchHudInfoType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalToastMessagesType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The match world through the HUD and touches on it, from the game's start: entering a match,
 * building, hiring, moving, selling and firing by drag, the taps and double taps on the world,
 * the rat, scrolling and the accelerate button.
 */
@RunWith(RobolectricTestRunner.class)
public class UrinalMatchWorldTest {

	private UrinalHost host;
	private UrinalScreenMatch screen;
	private UrinalCurrentMatch match;

	/** From the main menu's play button into a new match without the tutorial, up to its first level. */
	private void startMatch() {
		host = UrinalHost.launchToMainMenu();
		host.game().prefsManager.setTutorialEnabled(false);
		// the play button sits 100 units above the screen's centre
		host.tapStage(UrinalHost.WIDTH / 2f, UrinalHost.HEIGHT / 2f + 100);
		assertTrue(host.runUntil(() -> host.screen() instanceof UrinalScreenMatch, 5));
		screen = (UrinalScreenMatch) host.screen();
		match = host.game().currentMatch;
		assertTrue(host.runUntil(() -> match.getCurrentLevel() != null && match.getCurrentLevel().isAcceptingPlayerCommands()
				&& match.utilities.size() == 2, 5));
	}

	/** Runs the match's own clock for that many game seconds at once, then a frame. */
	private void advance(float seconds) {
		for (int i = 0; i < Math.round(seconds * 10); i++) {
			host.game().commandManager.tickUpdate(0.1f);
		}
		host.frame();
	}

	/** Cash as the customers' admittance would bring it. */
	private void earn(int cash) {
		match.increaseMoney(UrinalCashTransactionType.MIJAO_ADMITTANCE, cash, 0, 0, true);
		host.frame();
	}

	/** Screen pixels (y down) of a world point. */
	private Vector3 toScreen(float worldX, float worldY) {
		final Vector3 point = new Vector3(worldX, worldY, 0);
		screen.cameraMatch.project(point);
		point.y = UrinalHost.HEIGHT - point.y;
		return point;
	}

	private Vector3 tileCentre(int line, int col) {
		return toScreen(100f * (col + 0.5f), 100f * (line + 0.5f));
	}

	/** Screen pixels of a bottom bar button's centre: the bar has one equal slot per button type. */
	private Vector3 bottomButton(UrinalBottomButtonType type) {
		final float slotWidth = UrinalHost.WIDTH / (float) UrinalBottomButtonType.values().length;
		return new Vector3(slotWidth * (type.ordinal() + 0.5f), UrinalHost.HEIGHT - screen.hud.bottomHudBkgPanel.getHeight() / 2f, 0);
	}

	private Vector3 trashCan() {
		final Actor trash = screen.hud.trashCanImg;
		return new Vector3(trash.getX() + trash.getWidth() / 2f, UrinalHost.HEIGHT - (trash.getY() + trash.getHeight() / 2f), 0);
	}

	/**
	 * A press, a slide in steps and a release there, then a pause: a release soon after the
	 * previous one on the same tile would make a double tap.
	 */
	private void drag(Vector3 from, Vector3 to) {
		host.touchDown(from.x, from.y);
		for (int step = 1; step <= 4; step++) {
			host.touchMove(from.x + (to.x - from.x) * step / 4f, from.y + (to.y - from.y) * step / 4f);
		}
		host.touchUp(to.x, to.y);
		host.runFor(0.45);
	}

	/** A tap, then the wait after which a tap counts as a single one. */
	private void tapAndWait(Vector3 at) {
		host.tap(at.x, at.y);
		host.runFor(0.4);
	}

	/** The text of the toast now showing, or null. */
	private String toast() {
		final Group container = screen.toastContainer;
		if (container == null || !container.isVisible()) {
			return null;
		}
		for (Actor child : container.getChildren()) {
			if (child instanceof Label) {
				return ((Label) child).getText().toString();
			}
		}
		return null;
	}

	/** The texts of the labels showing on the match screen's stage. */
	private List<String> hudTexts() {
		final List<String> texts = new ArrayList<>();
		addTexts(screen.mainStage.getRoot(), texts);
		return texts;
	}

	private static void addTexts(Group group, List<String> texts) {
		for (Actor child : group.getChildren()) {
			if (!child.isVisible()) {
				continue;
			}
			if (child instanceof Label) {
				texts.add(((Label) child).getText().toString());
			} else if (child instanceof Group) {
				addTexts((Group) child, texts);
			}
		}
	}

	private String toastText(UrinalToastMessagesType type) {
		return host.game().translationManager.getToastText(type);
	}

	/**
	 * A free floor tile off the carpet's edge column and the wall's, with the most free tiles
	 * beside, above and below it (at least two), nearest the middle line. The match lays out its
	 * first urinals and janitor at random.
	 */
	private int[] freeTile() {
		final int start = match.getToiletUnlockedAreaLineStart();
		final int end = match.getToiletUnlockedAreaLineEnd();
		int[] best = null;
		int bestScore = Integer.MIN_VALUE;
		for (int line = start; line <= end; line++) {
			for (int col = 3; col <= 4; col++) {
				int freeAround = 0;
				for (int[] side : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
					if (line + side[0] >= start && line + side[0] <= end && isFree(line + side[0], col + side[1])) {
						freeAround++;
					}
				}
				final int score = freeAround * 10 - Math.abs(line - (start + end) / 2);
				if (isFree(line, col) && freeAround >= 2 && score > bestScore) {
					best = new int[] {line, col};
					bestScore = score;
				}
			}
		}
		assertNotNull("no free tile", best);
		return best;
	}

	/**
	 * A free tile where a urinal can face at least two ways: its queue tile on free floor and the
	 * entrance beyond that inside the toilet, clear of utilities.
	 */
	private int[] turnableTile() {
		final int start = match.getToiletUnlockedAreaLineStart();
		final int end = match.getToiletUnlockedAreaLineEnd();
		for (int line = start; line <= end; line++) {
			for (int col = 2; col <= 5; col++) {
				int sides = 0;
				for (UrinalDirectionType side : UrinalDirectionType.values()) {
					final int queueLine = line + side.queueTileDeltaLine, queueCol = col + side.queueTileDeltaCol;
					final int entranceLine = line + 2 * side.queueTileDeltaLine, entranceCol = col + 2 * side.queueTileDeltaCol;
					if (queueLine >= start && queueLine <= end && queueCol >= 2 && queueCol <= 5 && isFree(queueLine, queueCol)
							&& entranceLine >= start && entranceLine <= end && entranceCol >= 1 && entranceCol <= 5
							&& match.getUtilityByPosition(entranceLine, entranceCol, null) == null) {
						sides++;
					}
				}
				if (isFree(line, col) && sides >= 2) {
					return new int[] {line, col};
				}
			}
		}
		throw new AssertionError("no turnable tile");
	}

	private int[] freeTileBeside(int[] tile) {
		for (int[] side : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
			final int line = tile[0] + side[0];
			if (line >= match.getToiletUnlockedAreaLineStart() && line <= match.getToiletUnlockedAreaLineEnd() && isFree(line, tile[1] + side[1])) {
				return new int[] {line, tile[1] + side[1]};
			}
		}
		throw new AssertionError("no free tile beside");
	}

	private boolean isFree(int line, int col) {
		return match.getUtilityByPosition(line, col, null) == null && match.getJanitorByBasePosition(line, col) == null;
	}

	/** A urinal and the screen point on it whose press the match takes for that urinal. */
	private UrinalUtilityUrinal urinalToPress() {
		for (UrinalUtilityBase utility : match.utilities) {
			if (utility.type == UrinalUtilityType.URINAL
					&& match.getUtilityByWorldPosition(utility.getWorldPosX(), utility.getWorldPosY(), null) == utility) {
				return (UrinalUtilityUrinal) utility;
			}
		}
		throw new AssertionError("no urinal to press");
	}

	private Vector3 on(UrinalUtilityBase utility) {
		return toScreen(utility.getWorldPosX(), utility.getWorldPosY());
	}

	private UrinalUtilityBase utilityAt(int line, int col) {
		return match.getUtilityByPrimaryPosition(line, col, null);
	}

	@Test
	public void playStartsDayOneWithTwoUrinalsAndAJanitorThenCustomersArriveAsTimeRuns() {
		startMatch();
		final UrinalMatchLevel level = match.getCurrentLevel();
		assertEquals(1, level.levelNumber);
		assertEquals(1, level.getDayNumber());
		assertEquals(30, match.currentCash);
		assertEquals(5, match.getLives());
		assertEquals(1, match.janitors.size());
		assertFalse(match.isTutorialEnabled);
		// the top panel shows them
		final String day = host.game().translationManager.getMatchHudInfoText(UrinalMatchHudInfoType.DAY);
		assertTrue(hudTexts().toString(), hudTexts().containsAll(Arrays.asList("$30", day + 1)));

		// real time runs the match clock: 20 ticks a second
		final int ticks = match.currentTimeTicks;
		host.runFor(1);
		assertTrue(match.currentTimeTicks >= ticks + 10);
		// two seconds of STARTING, then the customers are let in
		assertTrue(host.runUntil(() -> level.getLevelState() == UrinalMatchLevelState.RELEASING_MIJOES, 3));

		// the level's customers come in one by one over its release time
		final int waiting = level.getCountOfMijoesNotEnteredYet();
		assertTrue(waiting > 0);
		advance(12);
		assertTrue(level.getCountOfMijoesNotEnteredYet() < waiting);
		assertNotNull(match.getRandomWaitingMijao());
	}

	@Test
	public void buildingByDragChargesThePriceAndRefusalsShowTheirToasts() {
		startMatch();
		final int urinalPrice = match.prices.getUrinalPrice();
		assertTrue(match.currentCash < urinalPrice);
		final int[] tile = freeTile();

		// too little cash: the press already refuses
		drag(bottomButton(UrinalBottomButtonType.BUILD_URINAL), tileCentre(tile[0], tile[1]));
		assertEquals(toastText(UrinalToastMessagesType.NO_MONEY), toast());
		assertNull(utilityAt(tile[0], tile[1]));

		earn(200);
		final int cash = match.currentCash;
		// a tap on the button without dragging only explains
		tapAndWait(bottomButton(UrinalBottomButtonType.BUILD_URINAL));
		assertEquals(host.game().translationManager.getBuildDragErrorMessageDragToScreenCenter(), toast());
		assertEquals(2, match.utilities.size());

		drag(bottomButton(UrinalBottomButtonType.BUILD_URINAL), tileCentre(tile[0], tile[1]));
		assertEquals(UrinalUtilityType.URINAL, utilityAt(tile[0], tile[1]).type);
		assertEquals(cash - urinalPrice, match.currentCash);
		assertTrue(hudTexts().contains("$" + match.currentCash));

		// released on the trash can the drag builds nothing, and the trash can goes away
		final Vector3 button = bottomButton(UrinalBottomButtonType.BUILD_URINAL);
		host.touchDown(button.x, button.y);
		host.touchMove(button.x, button.y - 100);
		assertTrue(screen.hud.trashCanImg.isVisible());
		final Vector3 trash = trashCan();
		host.touchMove(trash.x, trash.y);
		host.touchUp(trash.x, trash.y);
		host.runFor(0.45);
		assertFalse(screen.hud.trashCanImg.isVisible());
		assertEquals(3, match.utilities.size());
		assertEquals(cash - urinalPrice, match.currentCash);

		// onto a taken tile: its toast, nothing charged
		drag(bottomButton(UrinalBottomButtonType.BUILD_URINAL), tileCentre(tile[0], tile[1]));
		assertEquals(toastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_URINAL), toast());
		assertEquals(cash - urinalPrice, match.currentCash);
		assertEquals(3, match.utilities.size());

		// onto the carpet: no carpet toast, it goes up on the first floor column, its queue off the carpet
		int line = match.getToiletUnlockedAreaLineStart();
		while (line < match.getToiletUnlockedAreaLineEnd() && !(isFree(line, 2) && isFree(line, 3))) {
			line++;
		}
		drag(bottomButton(UrinalBottomButtonType.BUILD_URINAL), tileCentre(line, 0));
		final UrinalUtilityUrinal onEdge = (UrinalUtilityUrinal) utilityAt(line, 2);
		assertNotNull(onEdge);
		assertTrue(match.getTileByPosition(line + onEdge.getQueueTileDeltaLine(), 2 + onEdge.getQueueTileDeltaCol()).tileType.buildable);
		assertEquals(cash - 2 * urinalPrice, match.currentCash);
	}

	@Test
	public void televisionIsLockedUntilUnlockedThenBuiltByDragButNeverNextToAnother() {
		startMatch();
		earn(200);
		final int[] tile = freeTile();

		// locked: the press opens the upgrade panel on the television page, and the match pauses
		drag(bottomButton(UrinalBottomButtonType.BUILD_TELEVISION), tileCentre(tile[0], tile[1]));
		assertTrue(screen.hud.hasVisibleModalPanel());
		assertTrue(match.isPausedDueToPanel);
		assertNull(utilityAt(tile[0], tile[1]));
		host.back();
		assertFalse(screen.hud.hasVisibleModalPanel());

		host.game().commandManager.addCommand(new UrinalCommandBuyUpgrade(null, UrinalUpgradeType.TELEVISION));
		host.frames(2);
		final int cash = match.currentCash;
		final int price = match.prices.getTelevisionPrice();
		assertTrue(price > 0);
		drag(bottomButton(UrinalBottomButtonType.BUILD_TELEVISION), tileCentre(tile[0], tile[1]));
		assertEquals(UrinalUtilityType.TELEVISION, utilityAt(tile[0], tile[1]).type);
		assertEquals(cash - price, match.currentCash);

		final int[] beside = freeTileBeside(tile);
		drag(bottomButton(UrinalBottomButtonType.BUILD_TELEVISION), tileCentre(beside[0], beside[1]));
		assertEquals(toastText(UrinalToastMessagesType.ADJACENT_TV), toast());
		assertNull(utilityAt(beside[0], beside[1]));
		assertEquals(cash - price, match.currentCash);
	}

	@Test
	public void janitorIsHiredByDragForHisDailyWageButNotOntoAUrinal() {
		startMatch();
		earn(20);
		final int[] tile = freeTile();
		final int wage = match.prices.getJanitorDailyPrice();
		final int cash = match.currentCash;

		drag(bottomButton(UrinalBottomButtonType.BUILD_JANITOR), tileCentre(tile[0], tile[1]));
		assertEquals(2, match.janitors.size());
		assertNotNull(match.getJanitorByBasePosition(tile[0], tile[1]));
		assertEquals(cash - wage, match.currentCash);

		final UrinalUtilityBase urinal = match.utilities.get(0);
		drag(bottomButton(UrinalBottomButtonType.BUILD_JANITOR), tileCentre(urinal.getPositionLine(), urinal.getPositionCol()));
		assertEquals(toastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_JANITOR), toast());
		assertEquals(2, match.janitors.size());
		assertEquals(cash - wage, match.currentCash);
	}

	@Test
	public void urinalIsMovedByDragAndSoldOnTheTrashCanForHalfItsPrice() {
		startMatch();
		final UrinalUtilityUrinal urinal = urinalToPress();
		final int[] tile = freeTile();

		drag(on(urinal), tileCentre(tile[0], tile[1]));
		assertEquals(tile[0], urinal.getPositionLine());
		assertEquals(tile[1], urinal.getPositionCol());
		assertFalse(screen.hud.trashCanImg.isVisible());

		// onto the other urinal: its toast, and it stays
		UrinalUtilityBase other = match.utilities.get(0) == urinal ? match.utilities.get(1) : match.utilities.get(0);
		drag(on(urinal), tileCentre(other.getPositionLine(), other.getPositionCol()));
		assertEquals(toastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_URINAL), toast());
		assertEquals(tile[0], urinal.getPositionLine());
		assertEquals(tile[1], urinal.getPositionCol());

		final int cash = match.currentCash;
		final Vector3 from = on(urinal);
		host.touchDown(from.x, from.y);
		host.touchMove(from.x, from.y - 40);
		// the trash can shows while a utility is dragged
		assertTrue(screen.hud.trashCanImg.isVisible());
		final Vector3 trash = trashCan();
		host.touchMove(trash.x, trash.y);
		host.touchUp(trash.x, trash.y);
		host.frame();
		assertFalse(match.utilities.contains(urinal));
		assertEquals(cash + match.prices.getUrinalPrice() / 2, match.currentCash);
		assertFalse(screen.hud.trashCanImg.isVisible());
	}

	@Test
	public void janitorBaseIsMovedByDragAndTheJanitorFiredOnTheTrashCan() {
		startMatch();
		final UrinalPersonJanitor janitor = match.janitors.get(0);
		final int[] tile = freeTile();

		drag(tileCentre(janitor.getBasePositionLine(), janitor.getBasePositionCol()), tileCentre(tile[0], tile[1]));
		assertEquals(tile[0], janitor.getBasePositionLine());
		assertEquals(tile[1], janitor.getBasePositionCol());

		drag(tileCentre(tile[0], tile[1]), trashCan());
		assertNotEquals(UrinalPersonState.INSIDE_TOILET, janitor.getCurrentState());
		// he walks out and is gone
		advance(20);
		assertTrue(match.janitors.isEmpty());
	}

	@Test
	public void doubleTapOnAUrinalTurnsItToAnotherFreeSide() {
		startMatch();
		earn(100);
		final int[] tile = turnableTile();
		drag(bottomButton(UrinalBottomButtonType.BUILD_URINAL), tileCentre(tile[0], tile[1]));
		final UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) utilityAt(tile[0], tile[1]);
		final UrinalDirectionType before = urinal.rotation;

		final Vector3 at = tileCentre(tile[0], tile[1]);
		host.tap(at.x, at.y);
		host.tap(at.x, at.y);
		host.runFor(0.4);
		assertNotEquals(before, urinal.rotation);
		// its queue tile turned with it, onto free floor
		assertEquals(urinal, match.getUtilityByPosition(tile[0] + urinal.getQueueTileDeltaLine(), tile[1] + urinal.getQueueTileDeltaCol(), null));
		assertTrue(match.getTileByPosition(tile[0] + urinal.getQueueTileDeltaLine(), tile[1] + urinal.getQueueTileDeltaCol()).tileType.buildable);

		// a single tap leaves it as it is
		final UrinalDirectionType turned = urinal.rotation;
		tapAndWait(at);
		assertEquals(turned, urinal.rotation);
	}

	@Test
	public void tapOnADirtyTileSendsTheJanitorWhoCleansIt() {
		startMatch();
		final UrinalPersonJanitor janitor = match.janitors.get(0);
		final int[] tile = freeTile();

		// a clean tile: nobody is sent
		tapAndWait(tileCentre(tile[0], tile[1]));
		assertFalse(janitor.hasCleanSpotOnQueue());

		// a customer missed
		match.setTileDirtLevel(tile[0], tile[1], 50, false);
		tapAndWait(tileCentre(tile[0], tile[1]));
		assertTrue(janitor.isPositionOnCleanSpotQueue(tile[0], tile[1]));
		advance(15);
		assertEquals(0, match.getTileDirtLevelPercent(tile[0], tile[1]));
		assertEquals(tile[0], janitor.lastCleanedSpotLine);
		assertEquals(tile[1], janitor.lastCleanedSpotCol);
	}

	@Test
	public void tapOnAUrinalSendsAWaitingCustomerWhoPays() {
		startMatch();
		assertNull(match.getRandomWaitingMijao());
		final UrinalUtilityUrinal urinal = urinalToPress();
		// with nobody waiting a tap sends no one
		tapAndWait(on(urinal));
		assertEquals(0, match.countInMatchOfSentMijoesToQueueUsingTouch);

		advance(8);
		final UrinalPersonMijao customer = match.getRandomWaitingMijao();
		assertNotNull(customer);
		final int cash = match.currentCash;
		tapAndWait(on(urinal));
		assertEquals(1, match.countInMatchOfSentMijoesToQueueUsingTouch);
		assertTrue(host.runUntil(() -> match.getUrinalWhichMijaoIsOnQueue(customer) == urinal
				|| match.getUrinalWhichMijaoIsMijating(customer) == urinal, 2));
		advance(30);
		assertTrue(customer.hasMijated);
		assertTrue(match.currentCash > cash);
	}

	@Test
	public void customerDraggedOntoAUrinalQueuesThere() {
		startMatch();
		final UrinalUtilityUrinal urinal = urinalToPress();
		advance(8);
		final UrinalPersonMijao customer = match.getRandomWaitingMijao();
		assertNotNull(customer);
		// standing on the carpet, between his strolls
		assertTrue(host.runUntil(customer::isCompletelyIdle, 10));

		final Vector3 from = toScreen(customer.personSprite.getX() + customer.personSprite.getWidth() / 2f,
				customer.personSprite.getY() + customer.personSprite.getHeight() / 2f);
		drag(from, tileCentre(urinal.getPositionLine(), urinal.getPositionCol()));
		assertNull(screen.inputHandler.draggingMijao);
		assertTrue(host.runUntil(() -> match.getUrinalWhichMijaoIsOnQueue(customer) == urinal
				|| match.getUrinalWhichMijaoIsMijating(customer) == urinal, 2));
		// moved by hand, not by a tap on the urinal
		assertEquals(0, match.countInMatchOfSentMijoesToQueueUsingTouch);
	}

	@Test
	public void forceEnterButtonLetsTheNextCustomerInWhileSomeAreOutside() {
		startMatch();
		final UrinalMatchLevel level = match.getCurrentLevel();
		advance(2.5f);
		assertEquals(UrinalMatchLevelState.RELEASING_MIJOES, level.getLevelState());
		host.runFor(0.4);
		final int outside = level.getCountOfMijoesNotEnteredYet();
		assertTrue(outside > 1);

		// the button stands at the entrance, a line above the entry line, left of the first column
		final Vector3 button = toScreen(18, 100 * (match.personEntryLine + 1) + 50 - 32);
		tapAndWait(button);
		assertEquals(outside - 1, level.getCountOfMijoesNotEnteredYet());
		assertTrue(host.game().hasPressedForceEnterMijao);

		// a slide that ends on the button lets nobody in
		host.touchDown(button.x + 120, button.y);
		host.touchMove(button.x + 60, button.y);
		host.touchMove(button.x, button.y);
		host.touchUp(button.x, button.y);
		host.runFor(0.4);
		assertEquals(outside - 1, level.getCountOfMijoesNotEnteredYet());
	}

	@Test
	public void tapOnTheRatKillsItForCashAndDoesNotSendTheJanitorToItsMess() {
		startMatch();
		final int killPrice = match.prices.getKillRatPrice(false);
		match.releaseRat();
		final UrinalRat rat = match.rat;
		// it runs in from beyond a side wall
		assertTrue(host.runUntil(() -> rat.ratWorldXPos > 50 && rat.ratWorldXPos < 550, 10));
		final int cash = match.currentCash;
		final Vector3 at = toScreen(rat.ratWorldXPos, rat.ratWorldYPos);
		tapAndWait(at);
		assertTrue(rat.isDead());
		assertEquals(cash + killPrice, match.currentCash);
		assertEquals(1, match.countOfRatsKilled);
		// the carcass soils its tile, and the tap that killed it sends nobody there
		assertTrue(match.getTileDirtLevelPercent(rat.getTileLine(), rat.getTileCol()) >= 40);
		assertFalse(match.janitors.get(0).hasCleanSpotOnQueue());
		assertNull(match.getCurrentRatIfAlive());
	}

	@Test
	public void verticalDragScrollsTheViewOnlyOnceTheToiletIsTallerThanIt() {
		startMatch();
		final float startY = screen.cameraMatch.position.y;
		// on the carpet, where nothing stands yet
		final Vector3 from = tileCentre(match.personEntryLine, 0);
		final Vector3 down = new Vector3(from.x, from.y + 200, 0);

		// five lines fit the view: it does not move
		drag(from, down);
		assertEquals(startY, screen.cameraMatch.position.y, 0.01f);

		earn(100);
		host.game().commandManager.addCommand(new UrinalCommandBuyUpgrade(null, UrinalUpgradeType.EXPAND_TOILET));
		host.frames(2);
		assertEquals(7, match.toiletSizeLines);

		// the view follows the finger: dragging down shows the lines above
		drag(from, down);
		final float scrolledY = screen.cameraMatch.position.y;
		assertTrue(scrolledY > startY);
		// and stops at the toilet's edge however far the finger goes
		drag(from, new Vector3(from.x, from.y + 500, 0));
		final float edgeY = screen.cameraMatch.position.y;
		assertTrue(edgeY >= scrolledY);
		drag(from, new Vector3(from.x, from.y + 200, 0));
		assertEquals(edgeY, screen.cameraMatch.position.y, 0.01f);
		// dragging up comes back
		drag(down, from);
		assertTrue(screen.cameraMatch.position.y < edgeY);
		// nothing was built, hired or moved by these drags
		assertEquals(2, match.utilities.size());
		assertEquals(1, match.janitors.size());
	}

	@Test
	public void acceleratorRunsTimeFourTimesFasterWhileHeldAndExplainsItselfOnATap() {
		startMatch();
		final Vector3 button = bottomButton(UrinalBottomButtonType.ACCELERATE_GAME);
		final String hint = host.game().translationManager.getAccelerateGameToastText();
		assertFalse(host.game().prefsManager.hasEverUsedAccelerateGame());

		// a short tap only explains
		host.tap(button.x, button.y);
		assertEquals(hint, toast());
		assertFalse(match.isTimeAccelerated);
		assertFalse(host.game().prefsManager.hasEverUsedAccelerateGame());

		int ticks = match.currentTimeTicks;
		host.runFor(1);
		final int normalTicks = match.currentTimeTicks - ticks;

		host.touchDown(button.x, button.y);
		assertTrue(match.isTimeAccelerated);
		ticks = match.currentTimeTicks;
		host.runFor(1);
		final int fastTicks = match.currentTimeTicks - ticks;
		host.touchUp(button.x, button.y);
		assertFalse(match.isTimeAccelerated);
		assertTrue(fastTicks + " ticks held against " + normalTicks, fastTicks > 3 * normalTicks);
		assertTrue(host.game().prefsManager.hasEverUsedAccelerateGame());

		// once held, a tap no longer explains
		assertTrue(host.runUntil(() -> toast() == null, 4));
		host.tap(button.x, button.y);
		assertNull(toast());
	}
}
