/*
 * Starts the next level of the current match and refuses unless the match reports that a new level
 * may begin. The level number is one past the current level, or 1 when there is none. The level is
 * built from its definition and added to the match. Level 1 also pays the main-menu rat reward,
 * applies shop perks, and queues building two urinals and hiring a janitor; later levels instead
 * clear the previous level's mijoes.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalCommandManager;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.raw.UrinalMatchLevelDef;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.util.UrinalUtil;

import java.util.Random;

public class UrinalCommandStartNewLevel extends UrinalCommandBase {

	public UrinalCommandStartNewLevel(UrinalResponseCallback respCallback) {
		super(UrinalCommandType.START_NEW_LEVEL, respCallback);
	}

	@Override
	protected UrinalCommandAsyncResponse executeInner() {
		if (currentMatch.isOnPointThatCanStartNewLevel() == false) {
			return responseExceptionInvalidParamsOrState();
		}

		int newLevelNumber = 1;
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel != null) {
			newLevelNumber = currentLevel.levelNumber + 1;
		}

		UrinalMatchLevelDef levelDef = UrinalMatchLevelDef.getLevelDef(newLevelNumber, true);
		UrinalMatchLevel newLevel = new UrinalMatchLevel(currentMatch, newLevelNumber, levelDef.releaseTimeSeconds, levelDef.buildMijoesList(currentMatch), levelDef.extraWaitTimeSecs);
		currentMatch.addLevel(newLevel);

		//clear mijoes from previous level if any
		if (newLevelNumber == 1) {
			initializeMatchAfterFirstLevelCreation();
		}
		else {
			// Index n-2 is the previous level when levels are stored in order from index 0;
			// starting level 3 clears index 1.
			currentMatch.matchLevels.get(newLevelNumber - 2).clearMijoes();
		}

		newLevel.initializeLevelForLevelBegin();

		return responseSuccess();
	}

	private void initializeMatchAfterFirstLevelCreation() {

		initializeMatchCheckKilledMainMenuRat();

		//PERKS
		initializeMatchGivePerksEffects();

		initializeMatchUrinalsAndJanitor();

	}

	/**
	 * The expand, cash and all-boosts perks trigger on either their permanent or SINGLE_USE
	 * variant. Expanding raises EXPAND_TOILET by two, for example from 1 to 3, and extra cash adds
	 * 30. Boost perks first merge into three flags, so each boost is stocked once even when two
	 * perks grant it.
	 */
	private void initializeMatchGivePerksEffects() {

		if (currentMatch.isPerkActive(UrinalShopPerkItemType.EXPANDED_TOILET) || currentMatch.isPerkActive(UrinalShopPerkItemType.EXPANDED_TOILET_SINGLE_USE)) {
			UrinalUpgradeType upgType = UrinalUpgradeType.EXPAND_TOILET;
			int currentLevel = currentMatch.getUpgradeLevel(upgType);
			int newLevel = currentLevel + 2;
			currentMatch.setNewUpgradeLevel(upgType, newLevel);
		}

		if (currentMatch.isPerkActive(UrinalShopPerkItemType.START_WITH_EXTRA_CASH) || currentMatch.isPerkActive(UrinalShopPerkItemType.START_WITH_EXTRA_CASH_SINGLE_USE)) {
			currentMatch.increaseMoney(UrinalCashTransactionType.PERK_EXTRA_STARTING_CASH, 30, 0, 0, true);
		}

		boolean startWithSpeedBoost = false;
		boolean startWithHappyBoost = false;
		boolean startWithCleanBoost = false;

		if (currentMatch.isPerkActive(UrinalShopPerkItemType.START_WITH_ALL_BOOSTS) || currentMatch.isPerkActive(UrinalShopPerkItemType.START_WITH_ALL_BOOSTS_SINGLE_USE)) {
			startWithSpeedBoost = true;
			startWithHappyBoost = true;
			startWithCleanBoost = true;
		}

		if (currentMatch.isPerkActive(UrinalShopPerkItemType.START_WITH_BOOST_CLEAN)) {
			startWithCleanBoost = true;
		}

		if (currentMatch.isPerkActive(UrinalShopPerkItemType.START_WITH_BOOST_HAPPY)) {
			startWithHappyBoost = true;
		}

		if (currentMatch.isPerkActive(UrinalShopPerkItemType.START_WITH_BOOST_SPEED)) {
			startWithSpeedBoost = true;
		}

		if (startWithSpeedBoost) {
			currentMatch.setBoostInStock(UrinalBoostType.SPEED_FRENZY);
		}

		if (startWithCleanBoost) {
			currentMatch.setBoostInStock(UrinalBoostType.CLEAN_ALL_TILES);
		}

		if (startWithHappyBoost) {
			currentMatch.setBoostInStock(UrinalBoostType.BOOST_HAPPINESS);
		}

	}

	private void initializeMatchUrinalsAndJanitor() {

		UrinalGame game = UrinalGame.getInstance();

		Random rand = new Random(System.currentTimeMillis());

		UrinalDirectionType rotationUrinalManual = UrinalDirectionType.RIGHT;
		// Random column from the unlocked start up to start + toiletSizeLines - 2 on row 5; a size
		// of 6 starting at 0 gives columns 0 to 4. nextInt throws unless toiletSizeLines is at
		// least 2.
		int col1 = currentMatch.getToiletUnlockedAreaLineStart() + rand.nextInt(currentMatch.toiletSizeLines - 1);
		int row1 = 5;
		int col1X = UrinalUtil.convertTilePositionToWorldTileCenterX(col1, row1);
		int col1Y = UrinalUtil.convertTilePositionToWorldTileCenterY(col1, row1);

		UrinalDirectionType rotationUrinalAuto = UrinalDirectionType.TOP;
		int col2 = currentMatch.getToiletUnlockedAreaLineEnd();
		int col2Width = 1;
		// Rows allowed for the second urinal at the last column: 1 when col1 is within one column
		// of col2, 2 when exactly two columns away, otherwise 4. With col2 5 and col1 3, row2 is 2
		// or 3.
		if (col1 == col2 - 2) {
			col2Width = 2;
		}
		else if (col1 < col2 - 2) {
			col2Width = 4;
		}
		int row2 = rand.nextInt(col2Width) + 2;
		int col2X = UrinalUtil.convertTilePositionToWorldTileCenterX(col2, row2);
		int col2Y = UrinalUtil.convertTilePositionToWorldTileCenterY(col2, row2);

		UrinalCommandManager cm = game.commandManager;

		cm.addCommand(new UrinalCommandBuildUtilityOnPosition(UrinalUtilityType.URINAL, col1X, col1Y, true, rotationUrinalManual, null));
		cm.addCommand(new UrinalCommandBuildUtilityOnPosition(UrinalUtilityType.URINAL, col2X, col2Y, true, rotationUrinalAuto, null));

		// The janitor's column range is one narrower than col1's and its row is 2 or 3; this needs
		// toiletSizeLines of at least 3.
		int col3 = currentMatch.getToiletUnlockedAreaLineStart() + rand.nextInt(currentMatch.toiletSizeLines - 2);
		int row3 = rand.nextInt(2) + 2;
		cm.addCommand(new UrinalCommandJanitorHire(col3, row3, true, null));

	}

	/**
	 * Pays 3 if the rat was killed on the main menu, then clears the flag either way so one kill
	 * rewards at most once.
	 */
	private void initializeMatchCheckKilledMainMenuRat() {
		UrinalGame game = UrinalGame.getInstance();
		if (game.hasKilledMainMenuRat) {
			game.currentMatch.increaseMoney(UrinalCashTransactionType.KILL_RAT, 3, 0, 0, true);
		}
		game.hasKilledMainMenuRat = false;
	}

}
