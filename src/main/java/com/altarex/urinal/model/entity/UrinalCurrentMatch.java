/*
 * Holds all state of the single match being played: a 40 by 6 tile grid with dirt levels, placed
 * urinals and televisions, janitors, the list of levels, cash with its transaction log, lives,
 * upgrades, boosts, perks and tutorial triggers. The constructor registers itself as the static
 * instance that getInstance returns, then reads hint flags from preferences and fills new-match
 * defaults. Gameplay code changes this state through the helper methods, and many of them only
 * raise pending flags, which this class sets to true but never clears. buildFullSaveData flattens
 * the state into raw save records. buildMatchFromSavedData rebuilds a match from them in a fixed
 * order: header values, levels, day stats, floor, janitors, utilities, mijoes, and finally urinal
 * entrance blocking.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalDiamondManager;
import com.altarex.urinal.manager.UrinalTextureManager;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.commands.list.UrinalCommandBoostOnVideoWatched;
import com.altarex.urinal.model.commands.list.UrinalCommandKillRat;
import com.altarex.urinal.model.entity.raw.UrinalMatchLevelDef;
import com.altarex.urinal.model.entity.raw.UrinalSavedFloorLineRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedFullMatchDataRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedHeaderRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedJanitorRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedMijaoRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedUtilityRaw;
import com.altarex.urinal.model.entity.statemachines.UrinalMijaoMijatingStateType;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalPersonPositionType;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.model.type.UrinalTileDrawingType;
import com.altarex.urinal.model.type.UrinalTutorialTriggerType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.util.UrinalConfigDebug;
import com.altarex.urinal.util.UrinalUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The static field always points at the most recently constructed match, so both a new match and
 * one rebuilt from a save replace whatever getInstance returned before.
 */
public class UrinalCurrentMatch {

	// GAME
	private static UrinalCurrentMatch _INSTANCE = null;

	/**
	 * Built with a back reference to this match in the constructor.
	 */
	public final UrinalPrices prices;
	/**
	 * Only reached through executePathfinding, which forwards its arguments unchanged.
	 */
	private final UrinalPathfindingExecutor pathfindingExecutor;
	public final boolean isTutorialEnabled;
	/**
	 * Taken from the preferences count of started matches at construction, and later sent with the
	 * final score and stored in the local score record by finishCurrentMatch.
	 */
	public final int matchSeqNum;
	
	// TIME CONTROL
	public final Random rand = new Random(System.currentTimeMillis());
	/**
	 * Passed to UrinalUtil by both tick conversion helpers, so every duration turned into ticks
	 * through this match uses this single rate.
	 */
	public final float timeSecsPerTick = 0.05f;

	// MATCH CONTENT
	public final List<UrinalMatchLevel> matchLevels = new ArrayList<UrinalMatchLevel>();
	/**
	 * Receives per-level money totals from addCashTransactionToLevelStats and per-level summaries
	 * from updateDayStatsWithFinishedLevel and buildFullSaveData.
	 */
	public final UrinalDayStatsInfo currentDayStatsInfo = new UrinalDayStatsInfo();
	/**
	 * Every chargeMoney and increaseMoney call appends one entry, and nothing in this class
	 * removes entries.
	 */
	public final List<UrinalCashTransaction> cashTransactions = new ArrayList<UrinalCashTransaction>();
	public final List<UrinalPersonJanitor> janitors = new ArrayList<UrinalPersonJanitor>();
	public final List<UrinalUtilityBase> utilities = new ArrayList<UrinalUtilityBase>();

	// MAP AND UPGRADE CONTROL
	private final int[] upgradeTable = new int[UrinalUpgradeType.values().length];
	/**
	 * Indexed as [line][col]; columns 0 and 1 are carpet and columns 2 to 5 are buildable floor,
	 * and tile sprites sit at world position (col * 100, line * 100).
	 */
	public final UrinalMapTile[][] tilesMap = new UrinalMapTile[40][6];
	/**
	 * One control record per boost type, indexed by ordinal and filled in
	 * initializeDataForNewMatch, so lookups need a non-null type.
	 */
	private final UrinalBoostControlData[] boostsData = new UrinalBoostControlData[UrinalBoostType.values().length];
	/**
	 * Membership is all that isPerkActive checks; single-use perks are written to the save header,
	 * while permanent ones are recomputed from purchases.
	 */
	private final List<UrinalShopPerkItemType> activePerks = new ArrayList<UrinalShopPerkItemType>();
	/**
	 * One flag per trigger ordinal; setTutorialTriggerReleased only ever turns a flag on.
	 */
	private final boolean[] tutorialTriggers = new boolean[UrinalTutorialTriggerType.values().length];

	// MATCH STATE
	public final List<UrinalDiamondObtainedMatchAnim> currentDiamondAnimations = new ArrayList<UrinalDiamondObtainedMatchAnim>();
	public boolean isTutorialFinished = false;
	public boolean isPausedDueToPanel = false;
	public boolean hasShownPanelSendToQueue = false;
	/**
	 * Stays null until finishCurrentMatch records the day, level and score of a lost match past
	 * level 1.
	 */
	public UrinalMatchFinishedInfo finished = null;
	/**
	 * Null while no rat exists; getCurrentRatIfAlive also treats a dead rat or a negative X
	 * position as absent.
	 */
	public UrinalRat rat = null;
	/**
	 * Level number on which the next rat is due; a value of 0 or below makes
	 * generateNextReleaseRatLevelNum schedule on day 1.
	 */
	public int nextRatLevelNum = 0;

	public float accumSecondsFractionTimer = 0f;
	public float totalMatchTimeSeconds = 0;
	/**
	 * The match clock used to stamp cash transactions and diamond animations and to time the
	 * happiness and speed boosts.
	 */
	public int currentTimeTicks = 0;
	public int currentCash;
	public int currentScore;
	/**
	 * Passed to the carpet texture lookup in buildFloorSprite.
	 */
	public int personEntryLine;
	public int toiletSizeLines  = 5;
	public int countOfEarlyLevelFinishes = 0;
	public int countOfRatsKilled = 0;
	public int countOfRatsKilledByJanitor = 0;
	/**
	 * Incremented before each use, so the first id handed out is 1; it is not written to the save.
	 */
	private int lastUsedPersonId = 0;

	// PENDING TASK CONTROL
	public boolean pendingPricesUpdate = false;
	/**
	 * This and the following pending flags are requests; this class only ever sets them to true.
	 */
	public boolean pendingLivesUpdate = false;
	public boolean pendingUrinalSpriteUpdate = false;
	public boolean pendingTelevisionSpriteUpdate = false;
	public boolean pendingJanitorUpdate = false;
	public boolean pendingTelevisionUnlockedUpdate = false;
	public boolean pendingShowBlockEndPanel = false;
	public boolean pendingShowMatchEndPanel = false;
	public boolean pendingShowUpgradePanel = false;
	public boolean pendingShowBuyBoostsPanel = false;
	public boolean pendingShowDayPhaseToast = false;
	public boolean pendingLostLifeAnim = false;
	/**
	 * Filled with the world position of the mijao passed to removeLife, together with
	 * pendingLostLifeAnim.
	 */
	public int pendingLostLifeWorldX;
	public int pendingLostLifeWorldY;
	public boolean pendingShowVideoForExtraCash = false;
	public boolean pendingBoostsHudUpdate = false;

	// BOOSTS AND CONTROL
	public int startedBoostHappinessTick = 0;
	/**
	 * As with the happiness start tick, a value of 0 means the boost is not running; the usage
	 * factor methods reset it to 0 once 300 ticks have passed.
	 */
	public int startedBoostSpeedFrenzyTick = 0;
	public int boostTimesPurchasedExtraLife = 0;
	public int boostTimesPurchasedInstantClean = 0;
	public int boostTimesPurchasedHappinessBoost = 0;
	public int boostTimesPurchasedSpeedFrenzy = 0;
	public int boostTimesWatchedVideo = 0;
	/**
	 * Set to the current time when the extra-cash video finishes and back to 0 when a new video
	 * starts.
	 */
	public long blockBannerForOneMinuteStartMs = 0;
	/**
	 * Non-null while the clean-all-tiles boost runs; getBoostCleanTilesUsageFactor drops it once
	 * the robot reaches OUTSIDE_TOILET_FINISHED.
	 */
	public UrinalPersonRobotClean cleanRobot;

	// MIJAO CONTROL 
	private long lastPlayDirtyFlySoundMs;
	/**
	 * Lets getRandomWaitingMijao avoid handing out the same busy carpet mijao twice in a row.
	 */
	private UrinalPersonMijao lastReturnedWaitingMijao;
	/**
	 * Added to the lifetime count in preferences and reset to 0 by finishCurrentMatch.
	 */
	public int pendingAddTotalPeesMijationCount = 0;
	public boolean isTimeAccelerated;

	// STATS COLLECTION 
	public int pendingAddDiamond = 0;
	public boolean hasAnyMijaoLeftWithPairMijationBubble = false;
	public boolean hasUsedAnyBoost = false;

	public boolean canShowHintDialogTouchShortcutJanitor = true;
	public int countInMatchOfSentMijoesToQueueUsingTouch = 0;
	public int countInDayOfSentMijoesToQueueUsingTouch = 0;
	public boolean canShowHintDialogExcessiveJanitors = true;
	public boolean canShowHintDialogBuildExtraUrinals = true;

	// PLAYER MONEY RELATED
	private long lastFinishedWatchingVideoMs;
	public boolean hasShownPanelBuyLife = false;
	public boolean isShowingBuyLivesToContinueGamePanel = false;
	public boolean pendingShowBuyLifePanel = false;
	public boolean isBlinkingExpandUrinalButton = false;

	/**
	 * This and the following hint flags start as the negation of the matching has-ever-shown
	 * preference in the constructor, so each hint is offered only if it was never shown before.
	 */
	public boolean canShowHintDialogPairMijation;
	public boolean canShowHintDialogEnqueueMijoes;
	public boolean canShowHintDialogUrinalRotation;
	public boolean canShowHintDialogMoveUrinal;
	public boolean canShowHintDialogOpenUpgradePanel;
	public boolean canShowHintDialogForceEnterMijao;
	public boolean canShowHintDialogBuildFirstTV;

	// LIFE CONTROL
	private int lives;

	
	//CONSTRUCTOR
	public UrinalCurrentMatch(boolean isTutorialEnabled) {
		// Registered before prices and pathfinding are built, so any code that calls getInstance
		// while those fields are being created already gets this match.
		_INSTANCE = this;

		this.prices = new UrinalPrices(this);
		this.pathfindingExecutor = new UrinalPathfindingExecutor(this);
		this.isTutorialEnabled = isTutorialEnabled;
		
		final UrinalGame game = UrinalGame.getInstance();
		// Read once here; the value becomes final for the whole match.
		this.matchSeqNum = game.prefsManager.getNumberOfMatchesStarted(); 

		this.canShowHintDialogPairMijation = !game.prefsManager.hasEverShownHintPairMijation();
		this.canShowHintDialogEnqueueMijoes = !game.prefsManager.hasEverShownHintEnqueueMijoes();
		this.canShowHintDialogUrinalRotation = !game.prefsManager.hasEverShownHintUrinalRotation();
		this.canShowHintDialogMoveUrinal = !game.prefsManager.hasEverShownHintMoveUrinal();
		this.canShowHintDialogOpenUpgradePanel = !game.prefsManager.hasEverShownHintOpenUpgradePanel();
		this.canShowHintDialogForceEnterMijao = !game.prefsManager.hasEverShownHintForceEnterMijao();
		this.canShowHintDialogBuildFirstTV = !game.prefsManager.hasEverShownHintBuildFirstTV();

		// Runs for loaded matches as well; buildMatchFromSavedData then overwrites the values it
		// restores.
		initializeDataForNewMatch();
	}
	
	
	private void initializeDataForNewMatch() {
		this.lives = 5;
		this.currentCash = 30;
		this.personEntryLine = 20;

		// The debug switches apply after the defaults so they can override them.
		if (UrinalConfigDebug.is_DEBUG_FAST_WIN()) {
			this.currentCash = 1000;
		}

		if (UrinalConfigDebug.is_DEBUG_FAST_UNHAPPY()) {
			this.lives = 2;
		}

		// Every upgrade type starts at its declared startingLevel, including EXPAND_TOILET, whose
		// reported level is derived from toiletSizeLines instead.
		for (UrinalUpgradeType upgradeType : UrinalUpgradeType.values()) {
			this.upgradeTable[upgradeType.ordinal()] = upgradeType.startingLevel;
		}

		for (UrinalBoostType boostType : UrinalBoostType.values()) {
			this.boostsData[boostType.ordinal()] = new UrinalBoostControlData(boostType);
		}

		UrinalDiamondManager diamondManager = UrinalGame.getInstance().diamondManager;
		UrinalShopPerkItemType[] perkTypes = UrinalShopPerkItemType.values();
		// A perk is active only when it is enabled and the diamond manager reports it as bought.
		for (UrinalShopPerkItemType refPerkType : perkTypes) {
			if (refPerkType.isEnabled && diamondManager.hasBoughtPerkItem(refPerkType)) {
				activePerks.add(refPerkType);
			}
		}

		// All 240 tiles are created; for example tile (20, 1) becomes carpet and tile (20, 2)
		// buildable floor.
		for (int line = 0; line < this.tilesMap.length; ++line) {
			for (int col = 0; col < this.tilesMap[line].length; ++col) {
				UrinalTileDrawingType tileType = UrinalTileDrawingType.BUILDABLE_FLOOR;
				if (col < 2) {
					tileType = UrinalTileDrawingType.CARPET_NOT_BUILDABLE;
				}
				this.tilesMap[line][col] = new UrinalMapTile(tileType, line, col);
			}
		}
	}

	
	/**
	 * Linear scan of the active perk list, returning true on the first match.
	 */
	public boolean isPerkActive(UrinalShopPerkItemType neededPerkType) {
		for (UrinalShopPerkItemType refPerkType : activePerks) {
			if (refPerkType == neededPerkType) {
				return true;
			}
		}
		return false;
	}
	
	
	public static UrinalCurrentMatch getInstance(){
		return _INSTANCE;
	}


	//////////////////////////////////////////
	//					HELPERS
	//////////////////////////////////////////
	
	public UrinalMatchLevel getCurrentLevel() {
		// The last added level is the current one; before addLevel is first called this returns
		// null, and methods such as addCashTransaction and isBoostBuyable use the result directly,
		// so they need at least one level.
		if (this.matchLevels.size() == 0) {
			return null;
		}else {
			return this.matchLevels.get(this.matchLevels.size()-1);
		}
	}


	public int getToiletUnlockedAreaLineStart() {
		return 20 - (toiletSizeLines - 1) / 2;
	}
	
	
	public int getToiletUnlockedAreaLineEnd() {
		return (toiletSizeLines - 1) / 2 + 20;
	}
	
	
	public UrinalPathfindingResultData executePathfinding(final UrinalPersonBase refPerson, final int destTileLine, final int destTileCol,
			final int destWorldX, final int destWorldY) {
		return this.pathfindingExecutor.executePathfinding(refPerson, destTileLine, destTileCol, destWorldX, destWorldY);
	}

	
	/**
	 * Returns the first utility in insertion order for which checkOccupiesPosition(false) holds; a
	 * null filter accepts any type.
	 */
	public UrinalUtilityBase getUtilityByPosition(final int refLine, final int refCol, final UrinalUtilityType filterByUtilityType) {
		final int totalutilities = this.utilities.size();
		for (int i = 0; i < totalutilities; i++) {
			final UrinalUtilityBase refUtility = this.utilities.get(i);
			if (refUtility.checkOccupiesPosition(refLine, refCol, false)) {
				if (filterByUtilityType == null || filterByUtilityType == refUtility.type) {
					return refUtility;
				}
			}
		}
		return null;
	}

	
	/**
	 * Same search as getUtilityByPosition but passes true to checkOccupiesPosition.
	 */
	public UrinalUtilityBase getUtilityByPrimaryPosition(final int refLine, final int refCol, final UrinalUtilityType filterByUtilityType) {
		final int totalutilities = this.utilities.size();
		for (int i = 0; i < totalutilities; i++) {
			final UrinalUtilityBase refUtility = this.utilities.get(i);
			if (refUtility.checkOccupiesPosition(refLine, refCol, true)) {
				if (filterByUtilityType == null || filterByUtilityType == refUtility.type) {
					return refUtility;
				}
			}
		}
		return null;
	}
	

	/**
	 * Hit test against each utility sprite's bounding rectangle in world coordinates; the first
	 * match in list order wins.
	 */
	public UrinalUtilityBase getUtilityByWorldPosition(final int worldXPos, final int worldYPos, final UrinalUtilityType filterByUtilityType) {
		final int totalUtilities = this.utilities.size();
		for (int i = 0; i < totalUtilities; i++) {
			final UrinalUtilityBase refUtility = this.utilities.get(i);
			if (refUtility.utilitySprite.getBoundingRectangle().contains(worldXPos, worldYPos)) {
				if (filterByUtilityType == null || filterByUtilityType == refUtility.type) {
					return refUtility;
				}
			}
		}
		return null;
	}
	
	

	/**
	 * Exact match on the janitor's base tile, not its current tile.
	 */
	public UrinalPersonJanitor getJanitorByBasePosition(final int refLine, final int refCol) {
		final int countTotal = this.janitors.size();
		for (int i=0; i<countTotal; i++) {
			final UrinalPersonJanitor refPerson = this.janitors.get(i);
			if (refPerson.getBasePositionLine() == refLine && refPerson.getBasePositionCol() == refCol) {
				return refPerson;
			}
		}
		return null;
	}
	

	/**
	 * Returns null for any index outside the 40 by 6 grid instead of throwing.
	 */
	public UrinalMapTile getTileByPosition(final int refLine, final int refCol) {
		if (refLine < 0 || refCol < 0 || refLine >= this.tilesMap.length || refCol >= this.tilesMap[0].length) {
			return null;
		}
		return this.tilesMap[refLine][refCol];
	}


	public void addUtility(UrinalUtilityBase newUtility) {
		this.utilities.add(newUtility);
	}
	
	
	/**
	 * Returns the highest existing id plus one, or 1 with no utilities; with ids 3 and 7 it gives
	 * 8, and if 7 is removed the next call hands out 7 again.
	 */
	public int getNextFreeUtilityId() {
		int greatestExistingId = 0;
		for (int i=0; i<this.utilities.size(); i++) {
			int checkingUtilId = this.utilities.get(i).utilityId;
			if (greatestExistingId <= checkingUtilId) {
				greatestExistingId = checkingUtilId;
			}
		}
		return greatestExistingId+1;
	}

	
	/**
	 * For EXPAND_TOILET the level comes from the toilet size, so the table entry written by
	 * setNewUpgradeLevel is never read for that type.
	 */
	public int getUpgradeLevel(final UrinalUpgradeType upgradeType) {
		if (upgradeType == UrinalUpgradeType.EXPAND_TOILET) {
			int upgrade = (this.toiletSizeLines-5) / 2;    //5 => 0, 7 => 1, 9 => 2, 11 => 3
			return upgrade;
		}else {
			int upgrade = this.upgradeTable[upgradeType.ordinal()];
			return upgrade;
		}
	}
	

	/**
	 * Ignores a null type or a level above maxValidUpgradeLevel, logging an error and changing
	 * nothing.
	 */
	public void setNewUpgradeLevel(final UrinalUpgradeType upgradeType, final int newUpgradeLevel) {
		if (upgradeType == null) {
			Gdx.app.log(getClass().getName(), "setNewUpgradeLevel: ERROR, upgradeType null");
			return;
		}
		if (newUpgradeLevel > upgradeType.maxValidUpgradeLevel) {
			Gdx.app.log(getClass().getName(), "setNewUpgradeLevel: ERROR, upgrade > max!! upType["+upgradeType+"]");
			return;
		}

		this.upgradeTable[upgradeType.ordinal()] = newUpgradeLevel;

		//apply upgrade changes
		if (upgradeType == UrinalUpgradeType.EXPAND_TOILET) {
			// Each EXPAND_TOILET call grows the area by one line at each end whatever level is
			// passed, e.g. 5 lines (18 to 22) become 7 (17 to 23); the sprites are rebuilt because
			// carpet and baseboard textures depend on these bounds.
			this.toiletSizeLines = this.toiletSizeLines + 2;
			rebuildToiletFloorsAndBaseboards();
		}

		// These static refreshes run after every accepted upgrade, whichever type changed.
		UrinalUtilityUrinal.updateLevel();
		UrinalPersonJanitor.updateLevel();
		UrinalUtilityTelevision.updateLevel();
	}
	

	/**
	 * The janitor is set up to enter the toilet and sent toward the centre of its base tile; base
	 * (20, 3) gives destination (350, 2050).
	 */
	public UrinalPersonJanitor addJanitor(final int basePositionLine, final int basePositionCol) {
		UrinalPersonJanitor newJanitor = new UrinalPersonJanitor(this, basePositionLine, basePositionCol);
		newJanitor.initializePersonToEnterToilet();
		janitors.add(newJanitor);

		int destWorldX = (int) ((basePositionCol + 0.5f) * 100f);
		int destWorldY = (int) ((basePositionLine + 0.5f) * 100f);
		newJanitor.setDestinationPositionAndCalculatePathfinding(destWorldX, destWorldY, true, 1.5f);
		
		return newJanitor;
	}


	/**
	 * Subtracts without checking the balance, so callers decide whether the player can afford the
	 * charge; the logged value is negative.
	 */
	public void chargeMoney(final UrinalCashTransactionType transactionType, final int chargedMoneyValue, int chargePosWorldX, int chargePosWorldY, boolean isCloudTransact) {
		this.currentCash = this.currentCash - chargedMoneyValue;
		addCashTransaction(transactionType, -chargedMoneyValue, chargePosWorldX, chargePosWorldY, isCloudTransact);
	}

	
	/**
	 * Same as chargeMoney but adds the amount and logs it as a positive value.
	 */
	public void increaseMoney(final UrinalCashTransactionType transactionType, final int earnedMoneyValue, int earnedPosWorldX, int earnedPosWorldY, boolean isCloudTransact) {
		this.currentCash = this.currentCash + earnedMoneyValue;
		addCashTransaction(transactionType, earnedMoneyValue, earnedPosWorldX, earnedPosWorldY, isCloudTransact);
	}


	/**
	 * Stamps the transaction with the current level number and tick, so a current level must
	 * exist; it then updates the day stats and plays the money sound.
	 */
	private void addCashTransaction(final UrinalCashTransactionType transactionType, final int transactionMoneyValue, final int transactionPosWorldX, final int transactionPosWorldY, boolean isCloudTransaction) {
		UrinalCashTransaction newCashTransaction = new UrinalCashTransaction(
				getCurrentLevel().levelNumber, currentTimeTicks, transactionType, 
				transactionMoneyValue, transactionPosWorldX, transactionPosWorldY, isCloudTransaction);
		cashTransactions.add(newCashTransaction);
		addCashTransactionToLevelStats(newCashTransaction);
		UrinalGame.getInstance().soundManager.playMoneyTransactionSound();
	}
	
	
	/**
	 * The absolute value goes into exactly one of six buckets chosen by the transaction group, the
	 * others staying 0; a charge of 40 in the SPEND_JANITOR group adds 40 to spent-janitor only.
	 */
	private void addCashTransactionToLevelStats(final UrinalCashTransaction newCashTransaction) {
		int transactionValueAbs = Math.abs(newCashTransaction.valueCash);
		int earnedAdmittanceAbs = 0;
		int earnedTipsAbs = 0;
		int earnedExtrasAbs = 0;
		int spentBuildingsAbs = 0;
		int spentJanitorAbs = 0;
		int spentExtrasAbs = 0;
		
		switch (newCashTransaction.transactionType.transactionGroupType) {
		case EARN_ADMITTANCE:
			earnedAdmittanceAbs = transactionValueAbs; break;
		case EARN_TIP:
			earnedTipsAbs = transactionValueAbs; break;
		case EARN_EXTRAS:
			earnedExtrasAbs = transactionValueAbs; break;
		case SPEND_BUILDINGS:
			spentBuildingsAbs = transactionValueAbs; break;
		case SPEND_JANITOR:
			spentJanitorAbs = transactionValueAbs; break;
		case SPEND_EXTRAS:
			spentExtrasAbs = transactionValueAbs; break;
		}
		
		this.currentDayStatsInfo.addCurrentLevelTransactionValues(getCurrentLevel().levelNumber, 
				earnedAdmittanceAbs, earnedTipsAbs, earnedExtrasAbs, spentBuildingsAbs, spentJanitorAbs, spentExtrasAbs);
	}


	
	/**
	 * Out-of-grid positions read as 0 dirt instead of throwing.
	 */
	public int getTileDirtLevelPercent(final int refTileLine, final int refTileCol) {
		if (refTileLine < 0 || refTileCol < 0 || refTileLine >= this.tilesMap.length || refTileCol >= this.tilesMap[0].length) {
			return 0;
		}
		final int dirtyLevelPercent = this.tilesMap[refTileLine][refTileCol].getDirtLevel();
		return dirtyLevelPercent;
	}

	
	/**
	 * Same bounds handling as getTileDirtLevelPercent, but returns the tile's dirt block value.
	 */
	public int getTileDirtLevelBlock(final int refTileLine, final int refTileCol) {
		if (refTileLine < 0 || refTileCol < 0 || refTileLine >= this.tilesMap.length || refTileCol >= this.tilesMap[0].length) {
			return 0;
		}
		final int dirtyLevelBlock = this.tilesMap[refTileLine][refTileCol].getDirtLevelBlock();
		return dirtyLevelBlock;
	}
	
	
	/**
	 * Has no bounds check, so callers must pass a tile inside the grid; dirt rises by one up to
	 * 100, carpet columns are kept at 0, and the sound check compares old and new levels.
	 */
	public void increaseTileDirtLevel(final int refTileLine, final int refTileCol) {
		int newTileDirtLevel = this.tilesMap[refTileLine][refTileCol].getDirtLevel() + 1;
		if (newTileDirtLevel > 100) {
			newTileDirtLevel = 100;
		}
		if (refTileCol < 2) {
			newTileDirtLevel = 0;
		}
		final int oldDirtyLevel = this.tilesMap[refTileLine][refTileCol].getDirtLevel();
		this.tilesMap[refTileLine][refTileCol].setDirtLevel(newTileDirtLevel);

		playDirtySoundIfNeeded(oldDirtyLevel, newTileDirtLevel);
	}


	/**
	 * Clamps to 100 and keeps carpet at 0 except when a dying rat dirties it; out-of-grid
	 * positions are ignored.
	 */
	public void setTileDirtLevel(int refTileLine, int refTileCol, int newTileDirtLevel, boolean isRatDeath) {
		if (refTileLine < 0 || refTileCol < 0 || refTileLine >= this.tilesMap.length || refTileCol >= this.tilesMap[0].length) {
			return;
		}
		if (newTileDirtLevel > 100) {
			newTileDirtLevel = 100;
		}
		if (refTileCol < 2 && !isRatDeath) {
			newTileDirtLevel = 0;
		}
		
		// Cleaning the rat's tile to 0 queues a secret kill of a live rat through killCurrentRat,
		// or simply drops a rat that is already dead.
		if (newTileDirtLevel == 0 && this.rat != null) {
			final int ratTileLine = this.rat.getTileLine();
			final int ratTileCol = this.rat.getTileCol();
			if (ratTileLine == refTileLine && ratTileCol == refTileCol) {
				if (!this.rat.isDead()) {
					killCurrentRat(true);
				}else {
					this.rat = null;
				}
			}
		}

		int oldDirtyLevel = this.tilesMap[refTileLine][refTileCol].getDirtLevel();
		this.tilesMap[refTileLine][refTileCol].setDirtLevel(newTileDirtLevel);
		
		playDirtySoundIfNeeded(oldDirtyLevel, newTileDirtLevel);
	}


	//check if new Dirt level increased the previous dirt level state
	private void playDirtySoundIfNeeded(final int oldDirtyLevel, final int newTileDirtLevel) {
		if (newTileDirtLevel >= 36) {
			int newDirtyState = 0; int oldDirtyState = 0;
			if (newTileDirtLevel >= 76) {
	    		newDirtyState = 2;
			}else if (newTileDirtLevel >= 36) {
	    		newDirtyState = 1; 
			}
			if (oldDirtyLevel >= 76) {
	    		oldDirtyState = 2; 
			}else if (oldDirtyLevel >= 36) {
	    		oldDirtyState = 1; 
			}

			if (newDirtyState > oldDirtyState) {
				// Limits the fly sound to once per 2500 ms; the timestamp starts at 0, so the
				// first rise always plays.
				if (lastPlayDirtyFlySoundMs+2500 <= System.currentTimeMillis()) {
					lastPlayDirtyFlySoundMs = System.currentTimeMillis();
					UrinalGame.getInstance().soundManager.playFlyingInsectSound();
				}
			}
		}
	}
	

	/**
	 * The appended level becomes the one getCurrentLevel returns.
	 */
	public void addLevel(final UrinalMatchLevel newLevel) {
		matchLevels.add(newLevel);
	}


	public int convertSecondsToTicks(final float timeSeconds) {
		return UrinalUtil.convertSecondsToTicks(timeSeconds, timeSecsPerTick);
	}
	
	
	public float convertSecondsToTicksFloat(final float timeSeconds) {
		return UrinalUtil.convertSecondsToTicksFloat(timeSeconds, timeSecsPerTick);
	}

	
	/**
	 * Returns null unless a level exists and accepts player commands; a touched VIP wins at once,
	 * otherwise the touched mijao with the lowest sprite Y is kept, and on equal Y the one met
	 * later in the backward scan replaces the earlier.
	 */
	public UrinalPersonMijao getMijaoByWorldPosition(final int refWorldX, final int refWorldY) {
		UrinalMatchLevel currentLevel = getCurrentLevel();
		if (currentLevel == null || !currentLevel.isAcceptingPlayerCommands()) {
			return null;
		}else {
			UrinalPersonMijao bestMijao = null;
			for (int i=currentLevel.mijoesOrderedByVerticalPosition.size()-1; i>=0; i--) {
				UrinalPersonMijao mijao = currentLevel.mijoesOrderedByVerticalPosition.get(i);
				if (mijao.isTouchedByPoint(refWorldX, refWorldY)) {
					if (mijao.isVip()) {
						return mijao;
					}else {
						//mijao not vip
						if (bestMijao == null) {
							bestMijao = mijao;
							continue;
						}else {
							//there is already a mijao with this position
							if (bestMijao.personSprite.getY() < mijao.personSprite.getY()) {
								continue;
							}else {
								bestMijao = mijao;
								continue;
							}
						}
					}
				}
			}
			return bestMijao;
		}
	}
	
	
	/**
	 * Same command gate as getMijaoByWorldPosition; the first janitor in list order whose base is
	 * touched is returned.
	 */
	public UrinalPersonJanitor getJanitorByBaseWorldPosition(int refWorldX, int refWorldY) {
		UrinalMatchLevel currentLevel = getCurrentLevel();
		if (currentLevel == null || !currentLevel.isAcceptingPlayerCommands()) {
			return null;
		}else {
			for (UrinalPersonJanitor janitor : janitors) {
				if (janitor.isJanitorBaseTouchedByPoint(refWorldX, refWorldY)) {
					return janitor;
				}
			}
			return null;
		}
	}
	

	/**
	 * Returns -1 at the maximum level, otherwise the price of the next level, e.g. level 2 asks
	 * prices for level 3.
	 */
	public int getUpgradePrice(final UrinalUpgradeType upgradeType) {
		if (isMaxUpgradeLevel(upgradeType)) {
			return -1;
		}else {
			return prices.getUpgradePrice(upgradeType, getUpgradeLevel(upgradeType) + 1);
		}
	}
	
	
	/**
	 * A null type reads as not maxed.
	 */
	public boolean isMaxUpgradeLevel(UrinalUpgradeType upgradeType){
		if (upgradeType == null) {
			return false;
		}else {
			return getUpgradeLevel(upgradeType) >= upgradeType.maxValidUpgradeLevel;
		}
	}
	
	
	/**
	 * Among urinals within 3 tiles by the larger of the line and column distances, picks the one
	 * with the most empty queue spots, then the closer one, then the earlier in the list; A at
	 * distance 1 with 1 free spot loses to B at distance 3 with 2.
	 */
	public UrinalUtilityUrinal findNearbyUrinalWithSmallestQueue(final int refCenterLine, final int refCenterCol, final boolean acceptUrinalWithFullQueue) {
		UrinalUtilityUrinal bestUrinal = null;
		int bestEmptySpots = -1;
		int bestDistance = 999;
		
		for (UrinalUtilityBase util : this.utilities) {
			if (util.type == UrinalUtilityType.URINAL) {
				final int urinalLine = util.getPositionLine();
				final int urinalCol = util.getPositionCol();
				final int distance = Math.max(Math.abs(urinalLine - refCenterLine), Math.abs(urinalCol - refCenterCol));
				
				if (distance <= 3) {
					UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) util;
					final int emptySpots = urinal.queue.getCountOfEmptySpots();

					if (emptySpots > bestEmptySpots) {
						bestUrinal = urinal;
						bestEmptySpots = emptySpots;
						bestDistance = distance;
						
					}else if (emptySpots == bestEmptySpots) {
						if (distance < bestDistance) {
							bestUrinal = urinal;
							bestEmptySpots = emptySpots;
							bestDistance = distance;
						}
					}
				}
			}
		}
		
		// A best of 0 empty spots means every urinal in range is full, so the result is dropped
		// unless full queues are accepted.
		if (!acceptUrinalWithFullQueue && bestEmptySpots == 0) {
			bestUrinal = null;
		}
		
		return bestUrinal;
	}


	/**
	 * Scans urinals only and returns the first whose queue holds a spot for this mijao.
	 */
	public UrinalUtilityUrinal getUrinalWhichMijaoIsOnQueue(UrinalPersonMijao urinalPersonMijao) {
		for (UrinalUtilityBase util : this.utilities) {
			if (util.type != UrinalUtilityType.URINAL) {
				continue;
			}
			UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) util;
			if (urinal.queue.getQueueSpotForMijao(urinalPersonMijao) != null) {
				return urinal;
			}
		}
		return null;
	}

	
	/**
	 * Identity comparison with each urinal's current mijao.
	 */
	public UrinalUtilityUrinal getUrinalWhichMijaoIsMijating(UrinalPersonMijao urinalPersonMijao) {
		for (UrinalUtilityBase util : this.utilities) {
			if (util.type != UrinalUtilityType.URINAL) {
				continue;
			}
			UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) util;
			if (urinal.currentMijaoMijating == urinalPersonMijao) {
				return urinal;
			}
		}
		return null;
	}

	
	public int getLives() {
		return this.lives;
	}
	
	
	/**
	 * No upper limit is applied.
	 */
	public void incrementLife() {
		this.lives ++;
		pendingLivesUpdate = true;
	}

	
	/**
	 * Needs a non-null mijao for the animation position; lives never go below 0 and the sound
	 * plays even when already at 0.
	 */
	public void removeLife(UrinalPersonMijao refMijao) {
		this.lives --;
		pendingLivesUpdate = true;
		pendingLostLifeAnim = true;
		pendingLostLifeWorldX = refMijao.getWorldPosX();
		pendingLostLifeWorldY = refMijao.getWorldPosY();
		if (this.lives < 0) {
			this.lives = 0;
		}
		UrinalGame.getInstance().soundManager.playLostLiveSound();
	}


	/**
	 * Stores the value as given, without clamping.
	 */
	public void setLives(int lives) {
		this.lives = lives;
		pendingLivesUpdate = true;
	}


	/**
	 * A null argument is ignored; otherwise the utility is removed from the list.
	 */
	public void removeUtility(UrinalUtilityBase refUtility) {
		if (refUtility != null) {
			utilities.remove(refUtility);
		}
	}

	//a new level can start only when the current one is finished and has allowed the next one
	public boolean isOnPointThatCanStartNewLevel() {
		// With no level yet the flag stays true, so the very first level can always start.
		boolean canStart = true;
		UrinalMatchLevel currentLevel = getCurrentLevel();
		if (currentLevel != null) {
			if (currentLevel.getLevelState() != UrinalMatchLevelState.FINISHED) {
				canStart = false;

			}else {
				if (!currentLevel.hasAllowedNextLevelToStart) {
					canStart = false;
				}
			}
		}
		return canStart;
	}


	/**
	 * A loaded match starts again from 1 because this counter is not saved.
	 */
	public int getNextFreePersonId() {
		this.lastUsedPersonId = this.lastUsedPersonId + 1;
		return this.lastUsedPersonId;
	}


	/**
	 * Uses the current level's day number, so a level must exist.
	 */
	public void updateDayStatsResetForNewDay() {
		currentDayStatsInfo.initializeDayStats(getCurrentLevel().getDayNumber());
	}


	public void updateDayStatsInitializeNewLevel() {
		currentDayStatsInfo.initializeLevel(getCurrentLevel().levelNumber, getCurrentLevel().mijoes.size());
	}


	/**
	 * Stores the finished level's summary, and on the last level of a day also totals the day with
	 * the score, janitor count and urinal count.
	 */
	public void updateDayStatsWithFinishedLevel() {
		UrinalMatchLevel finishedLevel = getCurrentLevel();
		UrinalDayStatsLevelInfo finishedLevelInfo = finishedLevel.buildDayStatsLevelInfo();
		currentDayStatsInfo.setLevelStatsOnly(finishedLevel.levelNumber, finishedLevelInfo);
		if (finishedLevel.isLastLevelOfDay) {
			currentDayStatsInfo.setDayFinalInfoAndCalculateTotals(currentScore, this.janitors.size(), getTotalUrinalsCount());
		}
	}

	
	public int getTotalUrinalsCount() {
		int totalUrinals = 0;
		for (UrinalUtilityBase util : utilities) {
			if (util.type == UrinalUtilityType.URINAL) {
				totalUrinals ++;
			}
		}
		return totalUrinals;
	}


	public int getTotalTelevionsCount() {
		int totalTvs = 0;
		for (UrinalUtilityBase util : utilities) {
			if (util.type == UrinalUtilityType.TELEVISION) {
				totalTvs ++;
			}
		}
		return totalTvs;
	}


	/**
	 * Prefers a random completely idle mijao on the carpet; with none idle it returns the last
	 * busy carpet mijao in list order that was not returned previously, so with busy A and B
	 * callers alternate between them, and null when the carpet is empty.
	 */
	public UrinalPersonMijao getRandomWaitingMijao() {
		UrinalPersonMijao anyMijaoOnCarpet = null;
		List<UrinalPersonMijao> freeMijoes = new ArrayList<UrinalPersonMijao>();
		for (UrinalPersonMijao mijao : getCurrentLevel().mijoes) {
			if (mijao.getPositionType() == UrinalPersonPositionType.IN_CARPET) {
				if (mijao.isCompletelyIdle()) {
					freeMijoes.add(mijao);
				}else {
					if (lastReturnedWaitingMijao != mijao) {
						anyMijaoOnCarpet = mijao;
					}
				}
			}
		}

		if (freeMijoes.isEmpty()) {
			if (anyMijaoOnCarpet != null) {
				lastReturnedWaitingMijao = anyMijaoOnCarpet;
			}
			return anyMijaoOnCarpet;
			
		}else {
			// Only a lone idle mijao is remembered; a random pick among several leaves the
			// previous value unchanged.
			if (freeMijoes.size() == 1){
				lastReturnedWaitingMijao = freeMijoes.get(0);
			}
			anyMijaoOnCarpet = freeMijoes.get(rand.nextInt(freeMijoes.size()));
			return anyMijaoOnCarpet;
		}
	}
	
	
	public boolean isTileValidForBuilding(final int refLine, final int refCol) {
		boolean isValid;
		if (refLine < 0 || refLine < getToiletUnlockedAreaLineStart() || refLine > getToiletUnlockedAreaLineEnd() || 
				refCol < 0 || refCol >= 6) {
			isValid = false;
			
		}else {
			final UrinalMapTile refTile = getTileByPosition(refLine, refCol);
			if (refTile != null && refTile.tileType.buildable && getUtilityByPosition(refLine, refCol, null) == null && getJanitorByBasePosition(refLine, refCol) == null) {
				isValid = true;
			}else {
				isValid = false;
			}
		}
		return isValid;
	}

	
	/**
	 * Ends a lost match: a match still on level 1 or earlier just returns to the main menu; later
	 * ones report the score, store it locally, delete the save, update preferences and
	 * achievements, and request the end panel.
	 */
	public void finishCurrentMatch() {
		UrinalGame game = UrinalGame.getInstance();
		UrinalMatchLevel currentLevel = getCurrentLevel();
		final int dayNumber = currentLevel.getDayNumber();
		final int levelNumber = currentLevel.levelNumber;
		final int totalScore = this.currentScore;
		// This early return skips recording, save deletion and the finished info.
		if (levelNumber <= 1) {
			game.setCurrentScreen(UrinalScreenType.MAIN_MENU);
			return;
		}

		//send score to server
		game.apiManager.doSendMatchLost(this.matchSeqNum, (int) this.totalMatchTimeSeconds, levelNumber, totalScore);

		//save to local db
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The stored date uses the yyyy-MM-dd pattern in the local time zone.
		String dateISOFormatted = df.format(new Date());
		game.databaseManager.addMatchEndScore(this.matchSeqNum, levelNumber, totalScore, (int) this.totalMatchTimeSeconds, dateISOFormatted);
		// Removing the save stops a lost match from being resumed.
		game.databaseManager.deleteCurrentSave();

		//save last score set
		game.prefsManager.setLastFinishedGameScore(totalScore);
		game.prefsManager.incrementNumberOfMatchesFinished();
		
		this.finished = new UrinalMatchFinishedInfo(dayNumber, levelNumber, totalScore);
		pendingShowMatchEndPanel = true;

		// The pending count is added to the lifetime total only when positive and then zeroed.
		if (this.pendingAddTotalPeesMijationCount > 0) {
			game.prefsManager.incrementMijationCount(this.pendingAddTotalPeesMijationCount);
			this.pendingAddTotalPeesMijationCount = 0;
		}

		game.runtimeManager.sendEvent(UrinalGamesApiEventType.MATCH_FINISHED);
		game.gamesApiManager.updateAchievementsPlayedMatches(game.prefsManager.getNumberOfMatchesFinished());
		game.gamesApiManager.addLeaderboardScore(currentScore);
	}

	
	/**
	 * True only when a urinal sits exactly on this tile and its current mijao is in the
	 * MIJATING_CHECK_LOOP state.
	 */
	public boolean hasMijaoMijatingOnTile(final int posLine, final int posCol)	{
		boolean hasMijao = false;
		UrinalUtilityBase utilUrinalOnPos = getUtilityByPosition(posLine, posCol, UrinalUtilityType.URINAL);
		if (utilUrinalOnPos != null) {
			UrinalUtilityUrinal urinalOnPos = (UrinalUtilityUrinal) utilUrinalOnPos;
			
			if (urinalOnPos.getPositionLine() == posLine && urinalOnPos.getPositionCol() == posCol) {
				if (urinalOnPos.currentMijaoMijating != null) {
					if (urinalOnPos.currentMijaoMijating.mijatingStateMachine.getCurrentState() == UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP) {
						hasMijao = true;
					}
				}
			}
		}
		
		return hasMijao;
	}


	/**
	 * Allows one purchase per day and none while the boost is still in stock; bought on day 2 it
	 * is refused for the rest of day 2 and allowed on day 3 once used up, and the video type also
	 * needs an available ad, showing a toast when none is ready.
	 */
	public boolean isBoostBuyable(final UrinalBoostType boostType) {
		if (boostType == null) {
			Gdx.app.log(getClass().getName(), "isBoostBuyable: boostType null");
			return false;
		}
		
		//check video availability in the moment of the purchase attempt
		if (boostType == UrinalBoostType.EXTRA_CASH_VIDEO) {
			UrinalGame game = UrinalGame.getInstance();
			if (!game.runtimeManager.isImplementedVideoAd()) {
				Gdx.app.log(getClass().getName(), "isBoostBuyable: Video Ad not implemented on platform");
				return false;
			}else if (!game.runtimeManager.hasVideoAdToShow()) {
				game.showToast(game.translationManager.getNoVideoAvailableToShow());
				return false;
			}
		}

		int currentBlockNum = getCurrentLevel().getDayNumber();
		if (boostsData[boostType.ordinal()].lastDayBought >= currentBlockNum) {
			return false;
		}else if (boostsData[boostType.ordinal()].isInStock) {
			return false;
		}else {
			return true;
		}
	}


	/**
	 * Also asks for a boosts HUD refresh.
	 */
	public void setBoostInStock(final UrinalBoostType boostType){
		if (boostType == null) {
			Gdx.app.log(getClass().getName(), "setBoostInStock: boostType null");
			return;
		}
		boostsData[boostType.ordinal()].isInStock = true;
		pendingBoostsHudUpdate = true;
	}
	
	
	public void setBoostNotInStock(final UrinalBoostType boostType){
		if (boostType == null) {
			Gdx.app.log(getClass().getName(), "setBoostInStock: boostType null");
			return;
		}
		boostsData[boostType.ordinal()].isInStock = false;
		pendingBoostsHudUpdate = true;
	}


	/**
	 * The first purchase on a new day resets the watched-video flag before recording the day; the
	 * per-type counters cover four boosts, so the video boost is counted elsewhere.
	 */
	public void setBoostJustPurchased(final UrinalBoostType boostType) {
		if (boostType == null) {
			Gdx.app.log(getClass().getName(), "setBoostJustPurchased: boostType null");
			return;
		}
		UrinalMatchLevel currentLevel = getCurrentLevel();
		if (currentLevel == null) {
			Gdx.app.log(getClass().getName(), "setBoostJustPurchased: currentLevel null");
			return;
		}
		final int currentBlockNum = currentLevel.getDayNumber();
		if (boostsData[boostType.ordinal()].lastDayBought < currentBlockNum) {
			boostsData[boostType.ordinal()].hasFinishedWatchingVideo = false;
		}
		boostsData[boostType.ordinal()].lastDayBought = currentBlockNum;

		switch (boostType) {
		case BOOST_HAPPINESS:
			boostTimesPurchasedHappinessBoost ++; break;
		case EXTRA_LIFE:
			boostTimesPurchasedExtraLife ++; break;
		case CLEAN_ALL_TILES:
			boostTimesPurchasedInstantClean ++; break;
		case SPEED_FRENZY:
			boostTimesPurchasedSpeedFrenzy ++; break;
		}
	}


	/**
	 * Returns the rat only if it exists, has a non-negative X position and is not dead.
	 */
	public UrinalRat getCurrentRatIfAlive() {
		return rat == null || rat.ratWorldXPos < 0 || rat.isDead() ? null : rat;
	}


	/**
	 * Only the happiness, clean and speed boosts can be used, and only while in stock.
	 */
	public boolean isBoostUsable(final UrinalBoostType boostType) {
		boolean isUsable = false;
		if (boostType != null) {
			switch (boostType) {
			case BOOST_HAPPINESS:
			case CLEAN_ALL_TILES:
			case SPEED_FRENZY:
				isUsable = boostsData[boostType.ordinal()].isInStock;
				break;
			case EXTRA_CASH_VIDEO: default:
				isUsable = false; break;
			}
		}

		return isUsable;
	}


	/**
	 * Stores the start tick; the factor methods treat a start tick of 0 as not running.
	 */
	public void boostHappiness() {
		this.startedBoostHappinessTick = currentTimeTicks;
	}
	
	
	public void boostSpeedFrenzy() {
		this.startedBoostSpeedFrenzyTick = currentTimeTicks;
	}


	/**
	 * A new robot replaces any previous one and starts cleaning at once.
	 */
	public void boostCleanDirtFromAllTiles() {
		cleanRobot = new UrinalPersonRobotClean(this);
		cleanRobot.startCleaning();
	}


	/**
	 * True only strictly inside the boost period, so the exact start tick and the final tick both
	 * read as not active.
	 */
	public boolean isUnderBoostHappiness() {
		float usageFactor = getBoostHappinessUsageFactor();
		return usageFactor > 0 && usageFactor < 1;
	}
	
	
	public boolean isUnderBoostCleanTiles() {
		float usageFactor = getBoostCleanTilesUsageFactor();
		return usageFactor > 0 && usageFactor < 1;
	}
	
	
	/**
	 * Returns the elapsed fraction of a 300-tick boost, e.g. started at 1000 and read at 1150
	 * gives 0.5; past 1300 it resets the start tick and requests a HUD update, so calling it,
	 * including while saving, can end the boost.
	 */
	public float getBoostHappinessUsageFactor() {
		float usageFactor = 0;
		if (startedBoostHappinessTick > 0) {
			if (startedBoostHappinessTick+300 < currentTimeTicks) {
				pendingBoostsHudUpdate = true;
				startedBoostHappinessTick = 0;
			}else {
				usageFactor = (currentTimeTicks-startedBoostHappinessTick) / 300f;
			}
		}
		return usageFactor;
	}

	
	public boolean isUnderBoostSpeedFrenzy() {
		float usageFactor = getBoostSpeedUsageFactor();
		return usageFactor > 0 && usageFactor < 1;
	}


	/**
	 * Same 300-tick rule and reset side effect as the happiness boost, applied to the speed
	 * frenzy.
	 */
	public float getBoostSpeedUsageFactor() {
		float usageFactor = 0;
		if (startedBoostSpeedFrenzyTick > 0) {
			if (startedBoostSpeedFrenzyTick+300 < currentTimeTicks) {
				pendingBoostsHudUpdate = true;
				startedBoostSpeedFrenzyTick = 0;
			}else {
				usageFactor = (currentTimeTicks-startedBoostSpeedFrenzyTick) / 300f;
			}
		}
		return usageFactor;
	}


	/**
	 * Progress is (index + 1) / total capped at 1, e.g. index 9 of 40 gives 0.25; a finished robot
	 * is dropped and reads as 0.
	 */
	public float getBoostCleanTilesUsageFactor() {
		float usageFactor = 0;
		if (cleanRobot != null) {
			if (cleanRobot.getCurrentState() == UrinalPersonState.OUTSIDE_TOILET_FINISHED) {
				cleanRobot = null;
				pendingBoostsHudUpdate = true;
			}else{
				usageFactor = (float) (cleanRobot.currentCleanTileIndex+1) / cleanRobot.totalCleanTilesCount;
				if (usageFactor >= 1) {
					usageFactor = 1;
				}
			}
		}
		return usageFactor;
	}


	/**
	 * The cash reward is checked before the life reward, and each depends on its own pending flag
	 * in preferences.
	 */
	public void onVideoWatchedGiveRewards() {
		giveRewardVideoForCashIfApplicable();
		giveRewardVideoForLifeIfApplicable();
	}


	/**
	 * Clearing the pending flag last ensures a repeated call grants no second life; the grant also
	 * lifts happiness of mijoes inside the toilet to at least 15.
	 */
	public void giveRewardVideoForLifeIfApplicable() {
		boolean isRewardPendingVideoForLife = UrinalGame.getInstance().prefsManager.isVideoWatchedRewardPending(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE);
		if (isRewardPendingVideoForLife) {
			UrinalGame game = UrinalGame.getInstance();
			game.currentMatch.incrementLife();
			game.prefsManager.increaseCurrentMatchCountOfGetLifeWithVideo();
			game.currentMatch.setMijaoHappinessAfterContinue();
			game.soundManager.playDiamondTransactionSound();
			game.soundManager.playBoughtUpgradeSound();
			game.showToast(game.translationManager.getLifeObtainedInGameText());

			game.prefsManager.setVideoWatchedRewardNotPendingAnymore(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE);
		}
	}


	/**
	 * Queues the cash reward command only after a started video whose finished flag is still off;
	 * setBoostJustWatchedVideo sets that flag, so a later call queues nothing more.
	 */
	private void giveRewardVideoForCashIfApplicable() {
		boolean isRewardPendingVideoForCash = UrinalGame.getInstance().prefsManager.isVideoWatchedRewardPending(UrinalIncentivizedVideoType.VIDEO_FOR_30_COINS);
		if (isRewardPendingVideoForCash) {
			if (boostsData[UrinalBoostType.EXTRA_CASH_VIDEO.ordinal()].hasStartedWatchingVideo) {
				if (!boostsData[UrinalBoostType.EXTRA_CASH_VIDEO.ordinal()].hasFinishedWatchingVideo) {
					//give money rewards
					UrinalGame.getInstance().commandManager.addCommand(new UrinalCommandBoostOnVideoWatched());
				}
			}
		}
	}
	

	/**
	 * Also restarts the one-minute banner block timer from now.
	 */
	public void setBoostJustWatchedVideo() {
		boostsData[UrinalBoostType.EXTRA_CASH_VIDEO.ordinal()].hasFinishedWatchingVideo = true;
		blockBannerForOneMinuteStartMs = System.currentTimeMillis();
	}
	
	
	/**
	 * Raises the request to show the video and clears the banner block timer.
	 */
	public void setBoostStartVideoNow() {
		boostsData[UrinalBoostType.EXTRA_CASH_VIDEO.ordinal()].hasStartedWatchingVideo = true;
		pendingShowVideoForExtraCash = true;
		blockBannerForOneMinuteStartMs = 0; 
	}


	public boolean isTutorialTriggerReleased(final UrinalTutorialTriggerType triggerType) {
		return tutorialTriggers[triggerType.ordinal()];
	}


	/**
	 * Only the first release of a trigger has effects; for LEVEL1_LAST_CUSTOMER two tiles get
	 * dirtied once.
	 */
	public void setTutorialTriggerReleased(final UrinalTutorialTriggerType triggerType) {
		if (!tutorialTriggers[triggerType.ordinal()]) {
			tutorialTriggers[triggerType.ordinal()] = true;
			if (triggerType == UrinalTutorialTriggerType.LEVEL1_LAST_CUSTOMER) {
				makeTwoTilesDirtyForTutorial();
			}
		}
	}


	private void makeTwoTilesDirtyForTutorial() {
		makeToiletTileDirtyForTutorial();
		makeRegularTileDirtyForTutorial();
	}


	/**
	 * Picks the dirtiest free floor tile in the unlocked lines, columns 2 to 5, keeping the first
	 * one on ties, and sets it to 37, which falls in dirt state 1 of playDirtySoundIfNeeded.
	 */
	private void makeRegularTileDirtyForTutorial() {
		int bestFloorLine = -1;
		int bestFloorCol = -1;
		int bestFloorDirtyLevel = -1;
		for (int line = getToiletUnlockedAreaLineStart(); line <= getToiletUnlockedAreaLineEnd(); line++) {
			for (int col = 0; col < 6; col++) {
				if (col < 2) {
					continue;
				}
				if (getUtilityByPosition(line, col, null) == null) {
					int refDirtyLevel = getTileDirtLevelPercent(line, col);
					if (refDirtyLevel > bestFloorDirtyLevel) {
						bestFloorLine = line;
						bestFloorCol = col;
						bestFloorDirtyLevel = refDirtyLevel;
					}
				}
			}
		}
		
		// The level stays -1 only when every floor tile is occupied, in which case nothing is
		// dirtied.
		if (bestFloorDirtyLevel >= 0) {
			setTileDirtLevel(bestFloorLine, bestFloorCol, 37, false);
		}
	}
	

	/**
	 * Picks the dirtiest urinal tile, first in list order on ties, and sets it to 37; with no
	 * urinals nothing changes.
	 */
	private void makeToiletTileDirtyForTutorial() {
		int bestUrinalLine = -1;
		int bestUrinalCol = -1;
		int bestUrinalDirtyLevel = -1;
		for (int i=0; i<utilities.size(); i++) {
			UrinalUtilityBase utilityBase = utilities.get(i);
			if (utilityBase.type != UrinalUtilityType.URINAL) {
				continue;
			}
			
			UrinalUtilityUrinal refUrinal = (UrinalUtilityUrinal) utilityBase;
			int refLine = refUrinal.getPositionLine();
			int refCol = refUrinal.getPositionCol();
			int refDirtyLevel = getTileDirtLevelPercent(refLine, refCol);
			if (refDirtyLevel > bestUrinalDirtyLevel) {
				bestUrinalLine = refLine;
				bestUrinalCol = refCol;
				bestUrinalDirtyLevel = refDirtyLevel;
			}
		}
		
		if (bestUrinalDirtyLevel >= 0) {
			setTileDirtLevel(bestUrinalLine, bestUrinalCol, 37, false);
		}
	}


	/**
	 * True when a janitor's last cleaned urinal is this one and the janitor currently stands on
	 * that urinal's tile.
	 */
	public boolean hasJanitorCleaningUrinal(final UrinalUtilityUrinal refUrinal) {
		for (final UrinalPersonJanitor refJanitor : janitors) {
			if (refJanitor.lastUrinalCleaned == refUrinal) {
				if (refJanitor.getCurrentTileLine() == refUrinal.getPositionLine() &&
						refJanitor.getCurrentTileCol() == refUrinal.getPositionCol()) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Replaces any current rat and schedules the level for the next one.
	 */
	public void releaseRat() {
		this.rat = new UrinalRat(this);
		generateNextReleaseRatLevelNum();
	}


	/**
	 * Refreshes the shared urinal level first, then gives every urinal the texture for its
	 * rotation, that level and its tile's dirt block.
	 */
	public void updateUrinalsSprite() {
		UrinalUtilityUrinal.updateLevel();
		for (UrinalUtilityBase utility : this.utilities) {
			if (utility.type == UrinalUtilityType.URINAL) {
				utility.utilitySprite.setRegion(
						UrinalGame.getInstance().texManager.getUrinalTexture(
								((UrinalUtilityUrinal) utility).rotation, 
								UrinalUtilityUrinal.urinalLevel, 
								UrinalCurrentMatch.getInstance().tilesMap[utility.getPositionLine()][utility.getPositionCol()].getDirtLevelBlock()));
			}
		}
	}
	

	public UrinalUtilityTelevision getAdjacentTelevision(final int refCenterLine, final int refCenterCol, final UrinalUtilityBase excludingThisTv) {
		for (int line=refCenterLine-1; line<=refCenterLine+1; line++) {
			for (int col=refCenterCol-1; col<=refCenterCol+1; col++) {
				UrinalUtilityBase refUtility = getUtilityByPosition(line, col, UrinalUtilityType.TELEVISION);
				if (refUtility != null && refUtility != excludingThisTv) {
					return (UrinalUtilityTelevision) refUtility;
				}
			}
		}
		return null;
	}


	public void setTimeAccelerated(boolean isAccel) {
		this.isTimeAccelerated = isAccel;
	}


	/**
	 * Rebuilds floor and baseboard sprites for all 240 tiles, since their textures depend on the
	 * unlocked line range.
	 */
	public void rebuildToiletFloorsAndBaseboards() {
		
		int tilePosX;
		int tilePosY;
		for (int line = 0; line < 40; line++) {
			for (int col = 0; col < 6; col++) {
				UrinalMapTile refTile = this.tilesMap[line][col];
				tilePosX = col * 100; 
				tilePosY = line * 100;
				refTile.floorSprite = buildFloorSprite(refTile.tileType, line, col);
				refTile.floorSprite.setPosition(tilePosX, tilePosY);
				
				refTile.baseboardSprite = buildFloorBaseboardSprite(refTile.tileType, line, col);
				if (refTile.baseboardSprite != null) {
					refTile.baseboardSprite.setPosition(tilePosX, tilePosY);
				}
			}
		}
	}


	/**
	 * Carpet gets no baseboard; buildable floor asks the texture manager, which may return null,
	 * in which case no sprite is made either.
	 */
	public Sprite buildFloorBaseboardSprite(final UrinalTileDrawingType tileType, final int line, final int col) {
		Sprite newBaseboardSprite = null;

		TextureAtlas.AtlasRegion textureType = null;
		final int innerToiletLineMin = getToiletUnlockedAreaLineStart();
		final int innerToiletLineMax = getToiletUnlockedAreaLineEnd();

		switch (tileType) {
		case CARPET_NOT_BUILDABLE:
			break;
		case BUILDABLE_FLOOR:
			textureType = UrinalGame.getInstance().texManager.getMatchBaseboardTile(line, col, innerToiletLineMin, innerToiletLineMax);
		default:;
		}
		
		if (textureType != null) {
			newBaseboardSprite = new Sprite(textureType);
			newBaseboardSprite.setSize(102, 102);
		}

		return newBaseboardSprite;
	}
	



	/**
	 * Buildable floor uses the shared floor texture and carpet a texture chosen from position,
	 * area bounds and entry line; any other type gets an empty sprite.
	 */
	public Sprite buildFloorSprite(UrinalTileDrawingType tileType, final int line, final int col) {
		TextureAtlas.AtlasRegion textureType = null;

		final int innerToiletLineMin = getToiletUnlockedAreaLineStart();
		final int innerToiletLineMax = getToiletUnlockedAreaLineEnd();
		final UrinalTextureManager texManager = UrinalGame.getInstance().texManager;
		
		switch (tileType) {
		case BUILDABLE_FLOOR:
			textureType = texManager.matchTileFloor;
			break;
		case CARPET_NOT_BUILDABLE:
			textureType = texManager.getCarpetTexture(line, col, innerToiletLineMin, innerToiletLineMax, personEntryLine);
			break;
		}
		
		Sprite newFloorSprite;
		if (textureType == null) {
			newFloorSprite = new Sprite();
		}else {
			newFloorSprite = new Sprite(textureType);
		}

		//one pixel larger than the tile size
		newFloorSprite.setSize(101, 101);
		
		return newFloorSprite;
	}


	/**
	 * The header is built first and calls the boost usage factor methods, which can end an expired
	 * boost; the current level's stats are also written into the day stats so an unfinished level
	 * is saved, and a current level must exist.
	 */
	public UrinalSavedFullMatchDataRaw buildFullSaveData() {
		UrinalSavedHeaderRaw saveHeader = buildSaveDataHeader();
		List<UrinalSavedFloorLineRaw> saveFloorLines = buildSaveDataFloorLines();
		List<UrinalSavedJanitorRaw> saveJanitors = buildSaveDataJanitors();
		List<UrinalSavedMijaoRaw> saveMijoes = buildSaveDataMijoes();
		List<UrinalSavedUtilityRaw> saveUtilities = buildSaveDataUtilities();


		UrinalMatchLevel currentLevel = getCurrentLevel();
		currentDayStatsInfo.setLevelStatsOnly(currentLevel.levelNumber, currentLevel.buildDayStatsLevelInfo());

		UrinalSavedFullMatchDataRaw fullMatchDataRaw = new UrinalSavedFullMatchDataRaw(
				saveHeader, saveFloorLines, saveJanitors, 
				saveMijoes, saveUtilities, currentDayStatsInfo);
		return fullMatchDataRaw;
	}


	/**
	 * Rotation is stored for urinals only and null otherwise; ids are not stored, and loading
	 * assigns 1, 2, 3 in list order.
	 */
	private List<UrinalSavedUtilityRaw> buildSaveDataUtilities() {
		List<UrinalSavedUtilityRaw> saveUtilities = new ArrayList<UrinalSavedUtilityRaw>();
		for (UrinalUtilityBase util : utilities) {
			UrinalDirectionType utilRotation = null;
			if (util.type == UrinalUtilityType.URINAL) {
				utilRotation = ((UrinalUtilityUrinal) util).rotation; 
			}
			saveUtilities.add(new UrinalSavedUtilityRaw(util.type, util.getPositionLine(), util.getPositionCol(), utilRotation));
		}
		return saveUtilities;
	}


	/**
	 * Only mijoes of the current level are saved.
	 */
	private List<UrinalSavedMijaoRaw> buildSaveDataMijoes() {
		List<UrinalSavedMijaoRaw> saveMijoes = new ArrayList<UrinalSavedMijaoRaw>();
		UrinalMatchLevel currentLevel = getCurrentLevel();
		for (UrinalPersonMijao mijao : currentLevel.mijoes) {
			saveMijoes.add(new UrinalSavedMijaoRaw(
					mijao.personality.vipType, mijao.personality.vipLevel, 
					mijao.getWorldPosX(), mijao.getWorldPosY(), 
					mijao.getCurrentState(), mijao.needToPeeLevel, 
					mijao.happinessLevel, mijao.shoesDirtyLevel,
					mijao.hasMijated, mijao.hasGivenUpMijating, 
					mijao.statsAuxEnteredTick, mijao.statsVisitTimeTicks, 
					mijao.statsExitHappiness, mijao.statsIncreasedPeeLevel
					));
		}
		return saveMijoes;
	}


	/**
	 * Only base positions are stored; loading sends each janitor back to its base.
	 */
	private List<UrinalSavedJanitorRaw> buildSaveDataJanitors() {
		List<UrinalSavedJanitorRaw> saveJanitors = new ArrayList<UrinalSavedJanitorRaw>();
		for (UrinalPersonJanitor janitor : janitors) {
			saveJanitors.add(new UrinalSavedJanitorRaw(janitor.getBasePositionLine(), janitor.getBasePositionCol()));
		}
		return saveJanitors;
	}


	private List<UrinalSavedFloorLineRaw> buildSaveDataFloorLines() {
		// FLOOR
		List<UrinalSavedFloorLineRaw> saveFloorLines = new ArrayList<UrinalSavedFloorLineRaw>();
		final int lineStart = getToiletUnlockedAreaLineStart();
		final int lineFinish = getToiletUnlockedAreaLineEnd();
		for (int line = lineStart; line <= lineFinish; line++) {
			saveFloorLines.add(new UrinalSavedFloorLineRaw(
					line, tilesMap[line][0].getDirtLevel(), tilesMap[line][1].getDirtLevel(), tilesMap[line][2].getDirtLevel(), 
					tilesMap[line][3].getDirtLevel(), tilesMap[line][4].getDirtLevel(), tilesMap[line][5].getDirtLevel()));
		}
		return saveFloorLines;
	}


	/**
	 * Boost progress is stored as whole percents, so 0.537 becomes 53; the rat's progress assumes
	 * a 200-tick life, e.g. 50 ticks alive gives 25.
	 */
	private UrinalSavedHeaderRaw buildSaveDataHeader() {
			UrinalMatchLevel currentLevel = getCurrentLevel();
			float boostHappinessUsageFactor = getBoostHappinessUsageFactor();
			float boostCleanTilesUsageFactor = getBoostCleanTilesUsageFactor();
			float boostSpeedUsageFactor = getBoostSpeedUsageFactor();

			int boost_speed_percent = (int) (100 * boostSpeedUsageFactor);
			int boost_happ_percent = (int) (100 * boostHappinessUsageFactor);
			int boost_clean_percent = (int) (100 * boostCleanTilesUsageFactor);

			int rat_alive_percent = 0;
			if (rat != null && !rat.isDead()  && !rat.isExitingToilet()) {
				int aliveLenTicks = currentTimeTicks - rat.startTick;
				float totalRatLenTicks = 200f;
				rat_alive_percent = (int) (100f*aliveLenTicks / totalRatLenTicks);

				// Negative values and values of 98 or more are stored as 0, e.g. 197 ticks gives
				// 98 and is stored as 0.
				if (rat_alive_percent < 0 || rat_alive_percent >= 98) {
					rat_alive_percent = 0;
				}
			}
			
			// BOOSTS -> saves if is available
			boolean has_boost_speed = boostsData[UrinalBoostType.SPEED_FRENZY.ordinal()].isInStock;
			boolean has_boost_happ = boostsData[UrinalBoostType.BOOST_HAPPINESS.ordinal()].isInStock;
			boolean has_boost_clean = boostsData[UrinalBoostType.CLEAN_ALL_TILES.ordinal()].isInStock;
			 
			//PERKS ACTIVE
			boolean perkSingleDiscountBoosts = hasActiveSingleUsePerk(UrinalShopPerkItemType.DISCOUNTED_BOOSTS_SINGLE_USE);
			boolean perkSingleDiscountConstr = hasActiveSingleUsePerk(UrinalShopPerkItemType.DISCOUNTED_CONSTRUCTIONS_SINGLE_USE);
			boolean perkSingleDiscountJanitor = hasActiveSingleUsePerk(UrinalShopPerkItemType.DISCOUNTED_JANITORS_SINGLE_USE);
			boolean perkSingleDiscountUpgrades = hasActiveSingleUsePerk(UrinalShopPerkItemType.DISCOUNTED_UPGRADES_SINGLE_USE);

			UrinalSavedHeaderRaw saveHeader = new UrinalSavedHeaderRaw(
					currentLevel.levelNumber, currentLevel.getLevelState(), /*Level*/
					currentTimeTicks, this.currentScore, getLives(), (int) this.totalMatchTimeSeconds,  /*Total*/
					boost_speed_percent, boost_happ_percent, boost_clean_percent, /*Boosts*/
					this.nextRatLevelNum, rat_alive_percent, this.toiletSizeLines, /*Rat / toilet size*/
					this.countOfEarlyLevelFinishes, this.countOfRatsKilled, /*Early / Rats killed*/
					upgradeTable[UrinalUpgradeType.TELEVISION.ordinal()], upgradeTable[UrinalUpgradeType.JANITOR.ordinal()], 
					upgradeTable[UrinalUpgradeType.URINAL.ordinal()], upgradeTable[UrinalUpgradeType.EXTRA_TIP.ordinal()], 
					upgradeTable[UrinalUpgradeType.RAISE_PRICE.ordinal()], upgradeTable[UrinalUpgradeType.EXPAND_TOILET.ordinal()], /*Upgrades*/
					currentLevel.startingLevelStateStartTick, currentLevel.releasingMijoesStateStartTick, /*starting and releasing*/ 
					currentLevel.minimumMijoesWaitStateStartTick, currentLevel.extraMijoesWaitStateStartTick, /*waiting and extra mijoes*/
					currentLevel.finishingLevelStateStartTick, /*finishing ticks*/ 
					has_boost_speed, has_boost_happ, has_boost_clean, /*boosts available or not*/
					boostTimesPurchasedExtraLife, boostTimesPurchasedHappinessBoost, boostTimesPurchasedInstantClean, /*boosts purchased and watched*/
					boostTimesPurchasedSpeedFrenzy, boostTimesWatchedVideo,
					this.currentCash,
					currentLevel.countOfAutoReleasedMijoes, 
					perkSingleDiscountBoosts, perkSingleDiscountConstr, perkSingleDiscountJanitor, perkSingleDiscountUpgrades
					);
			return saveHeader;
	}


	/**
	 * Matches only enabled, non-permanent perks that are in the active list.
	 */
	private boolean hasActiveSingleUsePerk(UrinalShopPerkItemType checkingPerk) {
		for (UrinalShopPerkItemType perkType : activePerks) {
			if (perkType.isEnabled && !perkType.isPermanent && perkType == checkingPerk) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Targets the day after the current one, or day 1 when no level is scheduled yet, and picks
	 * one of the first three levels of that day; the current level's day is read first, so a level
	 * must exist.
	 */
	public void generateNextReleaseRatLevelNum() {
		int dayToReleaseRat = getCurrentLevel().getDayNumber()+1;
		if (nextRatLevelNum <= 0) {
			dayToReleaseRat = 1;
		}
		int initialLevelOfDay = UrinalUtil.convertDayNumberToInitialLevelNumber(dayToReleaseRat);
		// nextInt(3) gives 0 to 2, so the rat falls on the day's initial level or one of the next
		// two.
		nextRatLevelNum = rand.nextInt(3) + initialLevelOfDay;

		if (dayToReleaseRat == 1) {
			nextRatLevelNum = rand.nextInt(2) + 2; //rat on level 2 or 3 assuredly
		}
	}
	

	//////////////////////////////////////////
	//			MATCH BUILDER
	//////////////////////////////////////////
	
	public static UrinalCurrentMatch buildMatchFromSavedData(final UrinalSavedFullMatchDataRaw fullMatchDataRaw) {
		// TEXTURES
		UrinalGame.getInstance().texManager.loadMatchTextures();
		
		// SETUP BASIC DATA
		UrinalCurrentMatch loadedMatch = new UrinalCurrentMatch(false);
		// The new match, built with tutorial off, becomes the static instance; the flags ask for
		// prices, lives, urinal sprites, boosts HUD and television sprites to be refreshed.
		loadedMatch.pendingPricesUpdate = true;
		loadedMatch.pendingLivesUpdate = true;
		loadedMatch.pendingUrinalSpriteUpdate = true;
		loadedMatch.pendingBoostsHudUpdate = true;
		loadedMatch.pendingTelevisionSpriteUpdate = true;
		
		
		//		SETUP SAVED HEADER INFO
		
		// NEXT RAT NUM
		loadedMatch.nextRatLevelNum = fullMatchDataRaw.saveHeader.nextRatLevelNum;

		// TOTAL INFO
		loadedMatch.totalMatchTimeSeconds = fullMatchDataRaw.saveHeader.playedSeconds;
		// The clock is restored here so the boost start ticks rebuilt below are computed relative
		// to it.
		loadedMatch.currentScore = fullMatchDataRaw.saveHeader.totalScore;
		loadedMatch.currentCash = fullMatchDataRaw.saveHeader.totalCash;
		loadedMatch.currentTimeTicks = fullMatchDataRaw.saveHeader.totalTicks;
		loadedMatch.lives = fullMatchDataRaw.saveHeader.totalLives;
		// The restored size also sets the EXPAND_TOILET level, which getUpgradeLevel derives from
		// it, so that table entry is not read back.
		loadedMatch.toiletSizeLines = fullMatchDataRaw.saveHeader.toiletSize;
		loadedMatch.countOfEarlyLevelFinishes = fullMatchDataRaw.saveHeader.countEarlyLevelFinishes;
		loadedMatch.countOfRatsKilled = fullMatchDataRaw.saveHeader.countRatsKilled;

		// BOOSTS PURCHASES COUNT
		loadedMatch.boostTimesPurchasedExtraLife = fullMatchDataRaw.saveHeader.boostTimesPurchasedExtraLife;
		loadedMatch.boostTimesPurchasedInstantClean = fullMatchDataRaw.saveHeader.boostTimesPurchasedInstantClean;
		loadedMatch.boostTimesPurchasedHappinessBoost = fullMatchDataRaw.saveHeader.boostTimesPurchasedHappinessBoost;
		loadedMatch.boostTimesPurchasedSpeedFrenzy = fullMatchDataRaw.saveHeader.boostTimesPurchasedSpeedFrenzy;
		loadedMatch.boostTimesWatchedVideo = fullMatchDataRaw.saveHeader.boostTimesWatchedVideo;

		// BOOSTS IN STOCK OR NOT
		loadedMatch.boostsData[UrinalBoostType.BOOST_HAPPINESS.ordinal()].isInStock = fullMatchDataRaw.saveHeader.has_boost_happ;
		loadedMatch.boostsData[UrinalBoostType.SPEED_FRENZY.ordinal()].isInStock = fullMatchDataRaw.saveHeader.has_boost_speed;
		loadedMatch.boostsData[UrinalBoostType.CLEAN_ALL_TILES.ordinal()].isInStock = fullMatchDataRaw.saveHeader.has_boost_clean;
		
		// UPGRADES
		loadedMatch.upgradeTable[UrinalUpgradeType.TELEVISION.ordinal()] = fullMatchDataRaw.saveHeader.upgradeTv;
		loadedMatch.upgradeTable[UrinalUpgradeType.JANITOR.ordinal()] = fullMatchDataRaw.saveHeader.upgradeJanitor;
		loadedMatch.upgradeTable[UrinalUpgradeType.URINAL.ordinal()] = fullMatchDataRaw.saveHeader.upgradeUrinal;
		loadedMatch.upgradeTable[UrinalUpgradeType.EXTRA_TIP.ordinal()] = fullMatchDataRaw.saveHeader.upgradeExtraTip;
		loadedMatch.upgradeTable[UrinalUpgradeType.RAISE_PRICE.ordinal()] = fullMatchDataRaw.saveHeader.upgradePrice;

		// Every loaded match is marked as having used a boost; from saved level 6 on, the janitor
		// shortcut and excessive janitor hints are switched off and the touch counters are set to
		// 99.
		loadedMatch.hasUsedAnyBoost = true;
		if (fullMatchDataRaw.saveHeader.levelNum >= 6) {
			loadedMatch.canShowHintDialogTouchShortcutJanitor = false;
			loadedMatch.countInMatchOfSentMijoesToQueueUsingTouch = 99;
			loadedMatch.countInDayOfSentMijoesToQueueUsingTouch = 99;
			loadedMatch.canShowHintDialogExcessiveJanitors = false;
		}
		
		//PERKS
		if (fullMatchDataRaw.saveHeader.perkSingleDiscountBoosts) {
			// Single-use perks come from the save header rather than from purchases.
			loadedMatch.activePerks.add(UrinalShopPerkItemType.DISCOUNTED_BOOSTS_SINGLE_USE);
		}
		if (fullMatchDataRaw.saveHeader.perkSingleDiscountConstr) {
			loadedMatch.activePerks.add(UrinalShopPerkItemType.DISCOUNTED_CONSTRUCTIONS_SINGLE_USE);
		}
		if (fullMatchDataRaw.saveHeader.perkSingleDiscountJanitor) {
			loadedMatch.activePerks.add(UrinalShopPerkItemType.DISCOUNTED_JANITORS_SINGLE_USE);
		}
		if (fullMatchDataRaw.saveHeader.perkSingleDiscountUpgrades) {
			loadedMatch.activePerks.add(UrinalShopPerkItemType.DISCOUNTED_UPGRADES_SINGLE_USE);
		}

		// Permanent perks are added again from the diamond manager's purchase records.
		UrinalShopPerkItemType[] perkTypes = UrinalShopPerkItemType.values();
		for (UrinalShopPerkItemType refPerkType : perkTypes) {
			if (refPerkType.isEnabled && refPerkType.isPermanent) {
				if (UrinalGame.getInstance().diamondManager.hasBoughtPerkItem(refPerkType)) {
					loadedMatch.activePerks.add(refPerkType);
				}
			}
		}
		
		// ACTIVE BOOSTS
		if (fullMatchDataRaw.saveHeader.boostHappPercent > 0) {
			// Rebuilds the start tick from the saved percent, e.g. 40 percent gives 120 elapsed
			// ticks and a start 120 ticks before the restored clock; 100 percent gives 300 and the
			// boost is not restarted.
			final int totalBoostLengthTicks = 300;
			final float boostElapsedFactor = fullMatchDataRaw.saveHeader.boostHappPercent / 100f;
			final int boostElapsedTicks = (int) (totalBoostLengthTicks*boostElapsedFactor);
			if (boostElapsedTicks <= 0 || boostElapsedTicks >= totalBoostLengthTicks) {
				//boost wont be started, it already exceeded its duration
			}else {
				loadedMatch.startedBoostHappinessTick = loadedMatch.currentTimeTicks - boostElapsedTicks;
			}
		}
		if (fullMatchDataRaw.saveHeader.boostSpeedPercent > 0) {
			final int totalBoostLengthTicks = 300;
			final float boostElapsedFactor = fullMatchDataRaw.saveHeader.boostSpeedPercent / 100f;
			final int boostElapsedTicks = (int) (totalBoostLengthTicks*boostElapsedFactor);
			if (boostElapsedTicks <= 0 || boostElapsedTicks >= totalBoostLengthTicks) {
				//boost wont be started, it already exceeded its duration
			}else {
				loadedMatch.startedBoostSpeedFrenzyTick = loadedMatch.currentTimeTicks - boostElapsedTicks;
			}
		}
		if (fullMatchDataRaw.saveHeader.boostCleanPercent > 0) {
			// Restarts the robot and jumps to the saved progress: 50 percent of 40 tiles gives
			// index 19, and a value at or past the last index is moved back to total minus 4, e.g.
			// 36 of 40.
			loadedMatch.cleanRobot = new UrinalPersonRobotClean(loadedMatch);
			loadedMatch.cleanRobot.startCleaning();
			final float boostElapsedFactor = fullMatchDataRaw.saveHeader.boostCleanPercent / 100f;
			loadedMatch.cleanRobot.currentCleanTileIndex = (int) ((loadedMatch.cleanRobot.totalCleanTilesCount * boostElapsedFactor) - 1);
			if (loadedMatch.cleanRobot.currentCleanTileIndex < 0) {
				loadedMatch.cleanRobot.currentCleanTileIndex = 0;
			}
			if (loadedMatch.cleanRobot.currentCleanTileIndex >= loadedMatch.cleanRobot.totalCleanTilesCount-1) {
				//almost finished, so step back a few tiles
				loadedMatch.cleanRobot.currentCleanTileIndex = loadedMatch.cleanRobot.totalCleanTilesCount-4;
			}
		}

		
		//		SETUP SAVED LEVELS
		for (int i=1; i<=fullMatchDataRaw.saveHeader.levelNum; i++) {
			// Recreates every level from 1 up to the saved one with its mijoes cleared; earlier
			// levels are marked finished and the last gets the saved state and tick stamps, and
			// this must happen before later steps that call getCurrentLevel.
			final int newLevelNumber = i;
			final UrinalMatchLevelDef levelDef = UrinalMatchLevelDef.getLevelDef(newLevelNumber, true);
			UrinalMatchLevel newLevel = new UrinalMatchLevel(loadedMatch, 
					newLevelNumber, 
					levelDef.releaseTimeSeconds, 
					levelDef.buildMijoesList(loadedMatch),
					levelDef.extraWaitTimeSecs);
			newLevel.clearMijoes(); //will be added later

			//finish all levels except last
			if (newLevelNumber < fullMatchDataRaw.saveHeader.levelNum) {
				// All earlier levels are finished directly through changeLevelState with true.
				newLevel.changeLevelState(UrinalMatchLevelState.FINISHED, true);
				
			//set level state based on saved match, and ticks
			}else {
				newLevel.changeLevelState(fullMatchDataRaw.saveHeader.levelState, true);
				newLevel.startingLevelStateStartTick = fullMatchDataRaw.saveHeader.ticks_starting;
				newLevel.releasingMijoesStateStartTick = fullMatchDataRaw.saveHeader.ticks_releasing;
				newLevel.minimumMijoesWaitStateStartTick = fullMatchDataRaw.saveHeader.ticks_minimum_wait;
				newLevel.extraMijoesWaitStateStartTick = fullMatchDataRaw.saveHeader.ticks_extra_mijoes_wait;
				newLevel.finishingLevelStateStartTick = fullMatchDataRaw.saveHeader.ticks_finishing;
				newLevel.countOfAutoReleasedMijoes = fullMatchDataRaw.saveHeader.levelCountAutoReleasedMijoes;
			}

			//add level
			loadedMatch.addLevel(newLevel);
		}

		//		SETUP SAVED DAY STATS
		loadedMatch.currentDayStatsInfo.loadSavedInfo(fullMatchDataRaw.saveHeader.levelNum, fullMatchDataRaw.saveDayStats);

		
		//		BUILD SAVED FLOOR
		for (UrinalSavedFloorLineRaw floorLine : fullMatchDataRaw.saveFloorLines) {
			// Each saved line restores all six columns of that line.
			loadedMatch.tilesMap[floorLine.lineNum][0].setDirtLevel(floorLine.dirtyCol0);
			loadedMatch.tilesMap[floorLine.lineNum][1].setDirtLevel(floorLine.dirtyCol1);
			loadedMatch.tilesMap[floorLine.lineNum][2].setDirtLevel(floorLine.dirtyCol2);
			loadedMatch.tilesMap[floorLine.lineNum][3].setDirtLevel(floorLine.dirtyCol3);
			loadedMatch.tilesMap[floorLine.lineNum][4].setDirtLevel(floorLine.dirtyCol4);
			loadedMatch.tilesMap[floorLine.lineNum][5].setDirtLevel(floorLine.dirtyCol5);
		}

		
		//		BUILD SAVED JANITORS
		for (UrinalSavedJanitorRaw janitorRaw : fullMatchDataRaw.saveJanitors) {
			// addJanitor starts the janitor walking in; placing it on its base and pathing there
			// again with false makes it resume at its base.
			UrinalPersonJanitor newJanitor = loadedMatch.addJanitor(janitorRaw.baseLine, janitorRaw.baseCol);
			int basePosX = UrinalUtil.convertTilePositionToWorldTileCenterX(janitorRaw.baseLine, janitorRaw.baseCol);
			int basePosY = UrinalUtil.convertTilePositionToWorldTileCenterY(janitorRaw.baseLine, janitorRaw.baseCol);
			newJanitor.setWorldPosition(basePosX, basePosY);
			newJanitor.setDestinationPositionAndCalculatePathfinding(basePosX, basePosY, false, 1);
		}

		
		//		BUILD SAVED UTILITIES
		for (UrinalSavedUtilityRaw utilityRaw : fullMatchDataRaw.saveUtilities) {
			// Ids are handed out again in save order, starting at 1.
			int newUtilityId = loadedMatch.getNextFreeUtilityId();
			int newUtilityPosLine = utilityRaw.posLine;
			int newUtilityPosCol = utilityRaw.posCol;
			UrinalDirectionType newUtilityRotation = utilityRaw.rotation;

			UrinalUtilityBase newUtility = null;
			switch (utilityRaw.utilType) {
			case TELEVISION:
				newUtility = new UrinalUtilityTelevision(newUtilityId, newUtilityPosLine, newUtilityPosCol); break;
			case URINAL:
				newUtility = new UrinalUtilityUrinal(newUtilityId, newUtilityRotation, newUtilityPosLine, newUtilityPosCol); break;
			}
			
			loadedMatch.addUtility(newUtility);
		}

		
		//		BUILD SAVED PEOPLE
		UrinalMatchLevel currentLevel = loadedMatch.getCurrentLevel();
		for (UrinalSavedMijaoRaw mijaoRaw : fullMatchDataRaw.saveMijoes) {
			// Each mijao is rebuilt from its template and saved fields; one that has neither peed
			// nor given up and stands on a urinal tile rejoins that queue, which needs the
			// utilities loaded above.
			UrinalPersonMijao newMijao = new UrinalPersonMijao(loadedMatch, UrinalPersonalityTemplate.getTemplate(mijaoRaw.vipType, mijaoRaw.vipLevel));
			newMijao.hasGivenUpMijating = mijaoRaw.hasGiveUpMijo;
			newMijao.hasMijated = mijaoRaw.hasMijated;
			newMijao.needToPeeLevel = mijaoRaw.needPeeLevel;
			newMijao.happinessLevel = mijaoRaw.happinessLevel;

			newMijao.setWorldPosition(mijaoRaw.posX, mijaoRaw.posY);
			newMijao.setCurrentState(mijaoRaw.personState);
			
			if (!newMijao.hasGivenUpMijating && !newMijao.hasMijated) {
				//try to enter urinal queue, 
				UrinalUtilityUrinal adjacentUrinal = (UrinalUtilityUrinal)loadedMatch.getUtilityByPosition
						(newMijao.getCurrentTileLine(), newMijao.getCurrentTileCol(), UrinalUtilityType.URINAL);
				
				if (adjacentUrinal != null) {
					newMijao.mijaoEnterOnUrinalQueue(adjacentUrinal);
				}
			}

			//fix position of mijoes saved inside the toilet
			if (mijaoRaw.personState == UrinalPersonState.INSIDE_TOILET) {
				// Only mijoes saved as INSIDE_TOILET get this position adjustment.
				newMijao.fixPositionToInsideToiletIfApplicable();
			}

			currentLevel.mijoes.add(newMijao);
		}
		// The vertical-order list is filled once, in save order, after all mijoes are added.
		currentLevel.mijoesOrderedByVerticalPosition.addAll(currentLevel.mijoes);

		// Run last, when every utility is placed, so entrance checks see the final layout.
		loadedMatch.updateBlockedUrinals();

		return loadedMatch;
	}


	/**
	 * Returns false when no live rat exists; otherwise queues a kill command and returns true, and
	 * the rat dies only when the command manager runs it.
	 */
	public boolean killCurrentRat(final boolean isSecretKill) {
		final UrinalRat rat = getCurrentRatIfAlive();
		if (rat == null || rat.isDead()) {
			return false;
			
		}else {
			final UrinalCommandKillRat killRatCmd = new UrinalCommandKillRat(new UrinalResponseCallback() {
				@Override
				public void processResponseAsync(final UrinalCommandAsyncResponse response) {
					if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					}
				}
			}, rat, isSecretKill);

			UrinalGame.getInstance().commandManager.addCommand(killRatCmd);
			return true;
		}
	}


	/**
	 * Plays the diamond sound and records the animation with the current tick.
	 */
	public void addDiamondAnimation(final int animX, final int animY) {
		UrinalGame.getInstance().soundManager.playDiamondTransactionSound();
		currentDiamondAnimations.add(new UrinalDiamondObtainedMatchAnim(currentTimeTicks, animX, animY));
	}


	/**
	 * Removes every perk used only at match start; after each removal the index becomes -1 and the
	 * loop increment brings it back to 0, so [A*, B, C*] loses A and then C.
	 */
	public void resetPerksActiveOnlyOnMatchStart() {
		for (int i=0; i<activePerks.size(); i++) {
			if (activePerks.get(i).isUsedOnlyOnMatchStart) { 
				activePerks.remove(i);
				i = -1; // restart loop
			}
		}
	}


	/**
	 * The percent drops by 4 per day from 20 on day 1 to 4 on day 5 and is 0 afterwards or with no
	 * level.
	 */
	public int getDirtAndUnhappinessReductionPercentByDayNumber() {
		final UrinalMatchLevel currentLevel = getCurrentLevel();
		if (currentLevel == null) {
			return 0;

		} else if (currentLevel.getDayNumber() <= 1) {
			return 20;
		} else if (currentLevel.getDayNumber() <= 2) {
			return 16;
		} else if (currentLevel.getDayNumber() <= 3) {
			return 12;
		} else if (currentLevel.getDayNumber() <= 4) {
			return 8;
		} else if (currentLevel.getDayNumber() <= 5) {
			return 4;
		}
		return 0;
	}


	/**
	 * Counts tiles in the unlocked lines, carpet columns included, whose dirt block is above 0.
	 */
	public int getCountOfVisibleDirtyTiles() {
		int dirtyTiles = 0; 
		for (int line = getToiletUnlockedAreaLineStart(); line <= getToiletUnlockedAreaLineEnd(); line++) {
			for (int col = 0; col < tilesMap[line].length; col++) {
				if (tilesMap[line][col].getDirtLevelBlock() > 0) {
					dirtyTiles++;
				}
			}
		}
		return dirtyTiles;
	}


	public int getCountOfIdleMijoesOnCarpet() {
		UrinalMatchLevel currentLevel = getCurrentLevel();
		return currentLevel == null ? 0 : currentLevel.getCountOfIdleMijoesOnCarpet();
	}


	/**
	 * Needs at least four urinals with every one of the four rotation slots used; five urinals
	 * facing four ways is true, four urinals with two facing the same way is false.
	 */
	public boolean isToiletChaoticForAchievement() {
		if (getTotalUrinalsCount() < 4) {
			return false;
		}
		boolean[] hasDirection = {false, false, false, false};

		for (UrinalUtilityBase util : utilities) {
			if (util.type == UrinalUtilityType.URINAL) {
				UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) util;
				hasDirection[urinal.rotation.ordinal()] = true;
			}
		}

		for (int i=0; i<hasDirection.length; i++) {
			if (!hasDirection[i]) {
				return false;
			}
		}
		return true;
	}


	/**
	 * EXPAND_TOILET is skipped; every other upgrade type must be at its maximum level.
	 */
	public boolean hasAllUpgrades() {
		for (UrinalUpgradeType type : UrinalUpgradeType.values()) {
			if (type == UrinalUpgradeType.EXPAND_TOILET) {
				continue;
			}else {
				int max = type.maxValidUpgradeLevel;
				if (upgradeTable[type.ordinal()] < max) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * A urinal's queue is blocked when its entrance tile has a utility on it, lies outside the
	 * unlocked lines, or lies in column 0 or at column 6 or beyond; an entrance in carpet column 1
	 * still counts as open.
	 */
	public void updateBlockedUrinals() {
		final int innerToiletLineMin = getToiletUnlockedAreaLineStart();
		final int innerToiletLineMax = getToiletUnlockedAreaLineEnd();
		for (UrinalUtilityBase refUtility : this.utilities) {
			if (refUtility.type == UrinalUtilityType.URINAL) {
				UrinalUtilityUrinal refUrinal = (UrinalUtilityUrinal) refUtility;
				final int entranceLine = refUrinal.getEntranceTileLine();
				final int entranceCol = refUrinal.getEntranceTileCol();
				boolean hasUtilityOnEntrance = false;
				if (getUtilityByPosition(entranceLine, entranceCol, null) != null) {
					hasUtilityOnEntrance = true;
				}
				boolean hasWallOnEntrance = false;
				if (entranceLine < innerToiletLineMin || entranceLine > innerToiletLineMax) {
					hasWallOnEntrance = true;
				}
				if (entranceCol <= 0 || entranceCol >= 6) {
					hasWallOnEntrance = true;
				}
				refUrinal.setEntranceQueueBlocked(hasUtilityOnEntrance || hasWallOnEntrance);
			}
		}
	}
	


	/**
	 * True as soon as one janitor has this tile in its clean queue.
	 */
	public boolean isPositionOnCleanSpotQueueOfAnyJanitor(final int cleanLine, final int cleanCol) {
		for (UrinalPersonJanitor janitor : janitors) {
			if (janitor.isPositionOnCleanSpotQueue(cleanLine, cleanCol)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Asks every janitor to drop this tile from its clean queue.
	 */
	public void removeTileFromJanitorsQueue(int refLine, int refCol) {
		for (UrinalPersonJanitor janitor : janitors) {
			janitor.removeCleanSpotByPosition(refLine, refCol);
		}
	}


	/**
	 * Lifts every mijao inside the toilet to a happiness of at least 15 and leaves others
	 * unchanged; a current level must exist.
	 */
	public void setMijaoHappinessAfterContinue() {
		for (UrinalPersonMijao mijao : getCurrentLevel().mijoes) {
			if (mijao.getCurrentState() == UrinalPersonState.INSIDE_TOILET) {
				if (mijao.happinessLevel < 15) {
					mijao.happinessLevel = 15;
				}
			}
		}
	}
}
