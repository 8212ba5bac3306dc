/*
 * Models one level of a match, one of three per day, owning the list of customer mijoes that enter
 * during it. The constructor fixes the release timing and the second at which a rat appears, using
 * the shared match's clock and random generator. During RELEASING_MIJOES,
 * releaseMijaoAndUpdateCount sends the next waiting mijao to a randomly chosen free spot near the
 * entry line and fires tutorial triggers. changeLevelState records the level's phase and pays the
 * early-finish bonus, while the initialize methods run day-start and release-start bookkeeping
 * such as janitor removal and upkeep. The count and stats methods scan mijoes by person state to
 * feed day statistics.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalDayPhaseType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalTutorialTriggerType;
import com.altarex.urinal.util.UrinalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each field whose name ends in StateStartTick is a tick of the match clock; only
 * startingLevelStateStartTick is set here, in the constructor.
 */
public class UrinalMatchLevel {

	private final UrinalCurrentMatch currentMatch;

	public final int levelNumber;
	public final boolean isFirstLevelOfDay;
	public final boolean isLastLevelOfDay;

	public final List<UrinalPersonMijao> mijoes;
	/**
	 * Starts as a second list holding the same mijoes in list order; this class only fills and
	 * clears it.
	 */
	public final List<UrinalPersonMijao> mijoesOrderedByVerticalPosition = new ArrayList<>();
	public final int totalMijoes;

	/**
	 * Second within the release period at which the rat is let out, at least 5; see the
	 * constructor for its range.
	 */
	public final int releaseRatSecond;

	public final int totalReleaseTimeSeconds;
	public final int minimumWaitTimeSecs;
	public final int totalReleaseTimeTicks;
	public final float timeSecondsPerMijaoRelease;

	public int startingLevelStateStartTick;
	public int releasingMijoesStateStartTick;
	public int minimumMijoesWaitStateStartTick;
	public int extraMijoesWaitStateStartTick;
	public int finishingLevelStateStartTick;
	public int finishedLevelStateStartTick;

	/**
	 * When true, changeLevelState pays no early-finish bonus on reaching FINISHING.
	 */
	public boolean hasUsedExtraReleaseTime = false;
	public boolean hasAllowedNextLevelToStart = false;
	private UrinalMatchLevelState levelState = null;

	//statistics
	public int countOfAutoReleasedMijoes = 0;

	//finished-level stats
	public int totalEarnedGems = 0;
	/**
	 * Holds the early-finish bonus amount once changeLevelState pays it.
	 */
	public int bonusObtainedExtraReleaseTime = 0;
	public int bonusObtainedRatKilled = 0;

	public UrinalMatchLevel(final UrinalCurrentMatch currentMatch, final int levelNumber, int totalReleaseTimeSeconds, final List<UrinalPersonMijao> mijoes, int minimumWaitTimeSecs) {
		this.currentMatch = currentMatch;

		this.levelNumber = levelNumber;
		// Days have three levels: levels 1, 4, 7… open a day and 3, 6, 9… close it.
		this.isFirstLevelOfDay = (levelNumber % 3 == 1);
		this.isLastLevelOfDay = (levelNumber % 3 == 0);

		// The caller's list is stored itself, not copied, so clearMijoes empties the caller's list
		// too.
		this.mijoes = mijoes;
		this.mijoesOrderedByVerticalPosition.addAll(mijoes);
		this.totalMijoes = mijoes.size();

		// Levels 4 to 6 are day two; with the tutorial on their time is scaled by 1.3 and
		// truncated, e.g. 60 s becomes 78 s, and the ticks below use the scaled value.
		if (levelNumber > 3 && levelNumber < 7 && currentMatch.isTutorialEnabled) {
			//extend release time on the second day while the tutorial is enabled
			totalReleaseTimeSeconds = (int) (totalReleaseTimeSeconds * 1.3f);
		}

		this.totalReleaseTimeSeconds = totalReleaseTimeSeconds;
		this.minimumWaitTimeSecs = minimumWaitTimeSecs;
		this.totalReleaseTimeTicks = currentMatch.convertSecondsToTicks(totalReleaseTimeSeconds);
		// Integer division runs before widening to float, so the fraction is lost: 100 s over 30
		// mijoes gives 3.0. An empty mijoes list throws ArithmeticException here.
		this.timeSecondsPerMijaoRelease = totalReleaseTimeSeconds / this.totalMijoes;
		startingLevelStateStartTick = currentMatch.currentTimeTicks;

		// The rat starts between second 5 and 5 + period - 1. For 100 s the period is 100*0.8-10 =
		// 70, giving seconds 5 to 74; for 15 s it is 2, clamped to 5, giving 5 to 9.
		int ratValidStartPeriodSeconds = (int) (this.totalReleaseTimeSeconds * 0.8f - 10f);
		if (ratValidStartPeriodSeconds < 5) ratValidStartPeriodSeconds = 5;
		this.releaseRatSecond = 5 + currentMatch.rand.nextInt(ratValidStartPeriodSeconds);
	}

	public boolean isAcceptingPlayerCommands() {
		// Before the first changeLevelState call the state is null and commands are refused.
		return ((levelState == null) ? false : levelState.acceptPlayerCommands);
	}

	/**
	 * Returns the first mijao in list order that has not entered yet, or null once all have
	 * entered.
	 */
	public UrinalPersonMijao getNextMijaoToRelease() {
		UrinalPersonMijao mijao = null;
		for (final UrinalPersonMijao eachMijao : mijoes) {
			if (eachMijao.getCurrentState() == UrinalPersonState.NOT_INSIDE_YET) {
				mijao = eachMijao;
				break;
			}
		}
		return mijao;
	}

	public void releaseMijaoAndUpdateCount(final boolean isForcedRelease) {
		// STARTING drops the release silently; any state other than RELEASING_MIJOES only logs and
		// goes on releasing.
		if (levelState == UrinalMatchLevelState.STARTING) return;
		if (levelState != UrinalMatchLevelState.RELEASING_MIJOES) {
			//force-release any stuck mijoes - should not happen, ever
			Gdx.app.log(getClass().getName(), "releaseMijaoAndUpdateCount: not on RELEASE_MIJOES state, bugged, will release stuck mijoes");
		}

		final UrinalPersonMijao mijaoToRelease = getNextMijaoToRelease();
		if (mijaoToRelease == null) return;

		final boolean isMijaoVip = (mijaoToRelease.personality.vipType != UrinalMijaoVipType.GENERIC);

		mijaoToRelease.initializePersonToEnterToilet();

		// The target lies in the five lines from personEntryLine-2 to personEntryLine+2.
		final int[] enterDestPosWorld = generateMijaoDestEmptyPositionCarpetWorld(currentMatch.personEntryLine - 2, currentMatch.personEntryLine + 2);
		mijaoToRelease.setDestinationPositionAndCalculatePathfinding(enterDestPosWorld[0], enterDestPosWorld[1], true, 1.2f);

		if (currentMatch.isTutorialEnabled && !currentMatch.isTutorialFinished) {
			if (getDayNumber() <= 1) {
				// The mijao came from mijoes, so indexOf is at least 0 and this order is at least
				// 1; LEVEL1_FIRST_CUSTOMER therefore fires on every level-1 release.
				final int mijaoOrderOneBased = getMijaoIndexInLine(mijaoToRelease) + 1;
				if (levelNumber == 1) {
					final int lastMijaoOrderOfFirstLevel = mijoes.size();
					if (mijaoOrderOneBased >= 1) {
						currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL1_FIRST_CUSTOMER);
					}
					if (mijaoOrderOneBased >= lastMijaoOrderOfFirstLevel) {
						currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL1_LAST_CUSTOMER);
					}
				} else if (levelNumber == 2) {
					// Later levels of day one also set the earlier triggers, so a trigger missed
					// on an earlier level is still released.
					currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL1_LAST_CUSTOMER);
					if (mijaoOrderOneBased >= 1) {
						currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL2_START_RELEASING_CUSTOMERS);
					}
					final int lastMijaoOrderOfSecondLevel = mijoes.size();
					if (mijaoOrderOneBased >= lastMijaoOrderOfSecondLevel) {
						currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL2_LAST_CUSTOMER);
					}
				} else {
					currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL1_LAST_CUSTOMER);
					currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL2_START_RELEASING_CUSTOMERS);
					currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL2_LAST_CUSTOMER);
					if (isMijaoVip) {
						currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL3_VIP_CUSTOMER);
					}
				}
			} else {
				//complete tutorial once past the first day
				for (int i = 0; i < UrinalTutorialTriggerType.values().length; i++) {
					currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.values()[i]);
				}
			}
		}

		// Forced releases are left out of the auto-release count.
		if (!isForcedRelease) {
			countOfAutoReleasedMijoes++;
		}
	}

	private int getMijaoIndexInLine(UrinalPersonMijao refMijao) {
		return mijoes.indexOf(refMijao);
	}

	public int[] generateMijaoDestEmptyPositionCarpetWorld(int minLine, int maxLine) {
		int[] foundPosition = null;
		int[] mijaoTargetingOnPosition = null;

		final int minValidLine = currentMatch.getToiletUnlockedAreaLineStart();
		final int maxValidLine = currentMatch.getToiletUnlockedAreaLineEnd();

		final int numTries = 40; //test 40 different positions before settling for just occupied
		for (int i = 0; i < numTries; i++) {
			final int destWorldX = (int) (10f + currentMatch.rand.nextInt(180));
			final int deltaLines = (maxLine - minLine) + 1;
			final int destWorldY = (minLine * 100) + currentMatch.rand.nextInt(deltaLines * 100);

			final int destLine = UrinalUtil.convertWorldPositionToLine(destWorldX, destWorldY);
			final int destCol = UrinalUtil.convertWorldPositionToCol(destWorldX, destWorldY);
			if (destCol < 0 || destLine < minValidLine || destLine > maxValidLine) {
				continue;
			}

			// The heading-to check runs only for tiles that nobody is standing on.
			if (hasMijaoOnPositionTile(destLine, destCol)) {
				//a mijao is already on this tile, keep it only as a fallback
				foundPosition = new int[] {destWorldX, destWorldY};
			} else if (!hasMijaoWithTargetOnPositionTile(destLine, destCol)) {
				//no mijao is heading to this tile
				return new int[] {destWorldX, destWorldY};
			} else {
				mijaoTargetingOnPosition = new int[] {destWorldX, destWorldY};
			}
		}

		if (foundPosition == null) {
			if (mijaoTargetingOnPosition != null) {
				foundPosition = mijaoTargetingOnPosition;
			} else {
				final int fallbackDestWorldX = 50;
				final int fallbackDestWorldY = (int) ((currentMatch.personEntryLine + 0.5f) * 100f);
				foundPosition = new int[] {fallbackDestWorldX, fallbackDestWorldY};
			}
		}

		return foundPosition;
	}

	/**
	 * Only mijoes inside the toilet with an active move count; one whose move has ended no longer
	 * reserves its target tile.
	 */
	private boolean hasMijaoWithTargetOnPositionTile(int refLine, int refCol) {
		for (final UrinalPersonMijao mijao : mijoes) {
			if (mijao.getCurrentState() == UrinalPersonState.INSIDE_TOILET &&
					mijao.moveStateMachine.hasActiveMoveDestination() &&
					mijao.moveStateMachine.getTargetDestinationLine() == refLine &&
					mijao.moveStateMachine.getTargetDestinationCol() == refCol) return true;
		}
		return false;
	}

	private boolean hasMijaoOnPositionTile(int refLine, int refCol) {
		for (final UrinalPersonMijao mijao : mijoes) {
			if (mijao.getCurrentState() == UrinalPersonState.INSIDE_TOILET &&
					mijao.getCurrentTileLine() == refLine &&
					mijao.getCurrentTileCol() == refCol) return true;
		}
		return false;
	}

	/**
	 * The new state is stored first, so every check below sees it.
	 */
	public void changeLevelState(UrinalMatchLevelState newState, final boolean isMatchLoad) {
		levelState = newState;

		if (levelState == UrinalMatchLevelState.STARTING || levelState == UrinalMatchLevelState.FINISHING) {
			currentMatch.pendingShowDayPhaseToast = true;
		}

		if (currentMatch.isTutorialEnabled && levelNumber == 1 && levelState == UrinalMatchLevelState.RELEASING_MIJOES) {
			currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL1_BEGIN);
		}

		// No early-finish bonus when isMatchLoad is true. Otherwise it is paid only if no extra
		// release time was used and no mijao gave up.
		if (!isMatchLoad && levelState == UrinalMatchLevelState.FINISHING) {
			//Bonus: Early Level Finish, from finishing any level without using extra release time
			if (!hasUsedExtraReleaseTime && !hasAnyMijaoGivenUpMijating()) {
				currentMatch.countOfEarlyLevelFinishes++;
				final int bonusValue = currentMatch.prices.calculateCurrentBonusForEarlyFinish();
				bonusObtainedExtraReleaseTime = bonusValue;
				currentMatch.increaseMoney(UrinalCashTransactionType.BONUS_EARLY_FINISHED, bonusValue, 0, 0, true);
			}
		}
	}

	public UrinalMatchLevelState getLevelState() {
		return levelState;
	}

	/**
	 * Mijoes not yet inside also count as unfinished; only EXITING_TOILET and
	 * OUTSIDE_TOILET_FINISHED are excluded.
	 */
	public int getCountOfMijoesNotFinishedYet() {
		int mijoesNotFinishedYet = 0;
		for (int i = 0; i < mijoes.size(); i++) {
			final UrinalPersonState mijaoState = mijoes.get(i).getCurrentState();
			if (mijaoState != UrinalPersonState.EXITING_TOILET && mijaoState != UrinalPersonState.OUTSIDE_TOILET_FINISHED) {
				mijoesNotFinishedYet++;
			}
		}
		return mijoesNotFinishedYet;
	}

	public int getCountOfMijoesThatAlreadyEntered() {
		int mijoesAlreadyEntered = 0;
		for (int i = 0; i < mijoes.size(); i++) {
			final UrinalPersonState mijaoState = mijoes.get(i).getCurrentState();
			if (mijaoState != UrinalPersonState.NOT_INSIDE_YET) {
				mijoesAlreadyEntered++;
			}
		}
		return mijoesAlreadyEntered;
	}

	public int getCountOfMijoesNotEnteredYet() {
		int mijoesNotEnteredYet = 0;
		for (int i = 0; i < mijoes.size(); i++) {
			final UrinalPersonState mijaoState = mijoes.get(i).getCurrentState();
			if (mijaoState == UrinalPersonState.NOT_INSIDE_YET) {
				mijoesNotEnteredYet++;
			}
		}
		return mijoesNotEnteredYet;
	}

	/**
	 * Counts mijoes inside the toilet that are completely idle and stand in column 2 or lower.
	 */
	public int getCountOfIdleMijoesOnCarpet() {
		int mijoesIdleOnCarpet = 0;
		for (int i = 0; i < mijoes.size(); i++) {
			final UrinalPersonMijao mijao = mijoes.get(i);
			final UrinalPersonState mijaoState = mijao.getCurrentState();
			if (mijaoState == UrinalPersonState.INSIDE_TOILET) {
				if (mijao.isCompletelyIdle() && mijao.getCurrentTileCol() <= 2) {
					mijoesIdleOnCarpet++;
				}
			}
		}
		return mijoesIdleOnCarpet;
	}

	/**
	 * On a day's first level this resets per-day counters, requests a music update and reports the
	 * day to the prefs and games services. From day two it also raises the boosts panel flag;
	 * per-level stats start on every level.
	 */
	public void initializeLevelForLevelBegin() {
		if (isFirstLevelOfDay) {
			currentMatch.countInDayOfSentMijoesToQueueUsingTouch = 0;
			currentMatch.updateDayStatsResetForNewDay();

			UrinalGame.getInstance().isPendingUpdateMatchMusic = true;

			UrinalGame.getInstance().prefsManager.incrementNumberOfDaysPlayed();
			UrinalGame.getInstance().gamesApiManager.updateAchievementsPennySaverNoBoostsUsed(getDayNumber(), currentMatch.hasUsedAnyBoost);
			UrinalGame.getInstance().gamesApiManager.updateAchievementsDayReached(getDayNumber());
		}
		currentMatch.updateDayStatsInitializeNewLevel();

		if (isFirstLevelOfDay && getDayNumber() > 1) {
			currentMatch.pendingShowBuyBoostsPanel = true;
		}
	}

	public void initializeLevelForReleasingMijoes() {
		UrinalGame.getInstance().isPendingUpdateMatchMusic = true;

		// Leaving janitors are removed before upkeep, so they are not charged.
		startOfLevelRemoveLeavingJanitors();
		startOfLevelChargeUpkeepForJanitors();
		if (currentMatch.isTutorialEnabled && !currentMatch.isTutorialFinished && levelNumber >= 2) {
			currentMatch.setTutorialTriggerReleased(UrinalTutorialTriggerType.LEVEL2_START_RELEASING_CUSTOMERS);
		}
	}

	/**
	 * After a removal the index is set to -1, and the loop's increment makes it 0, so the scan
	 * restarts because later janitors have shifted down one place.
	 */
	private void startOfLevelRemoveLeavingJanitors() {
		for (int i = 0; i < currentMatch.janitors.size(); i++) {
			final UrinalPersonJanitor janitor = currentMatch.janitors.get(i);
			if (janitor.getCurrentState() == UrinalPersonState.EXITING_TOILET ||
					janitor.getCurrentState() == UrinalPersonState.OUTSIDE_TOILET_FINISHED) {
				currentMatch.janitors.remove(janitor);
				i = -1;
			}
		}
	}

	/**
	 * The first janitor in the list is never charged. Each later one is fired when cash is below
	 * -50 at its turn, or charged the daily price otherwise; cash is read again for each janitor.
	 */
	private void startOfLevelChargeUpkeepForJanitors() {
		final int janitorDailyPrice = currentMatch.prices.getJanitorDailyPrice();

		boolean isFirstJanitor = true;
		for (final UrinalPersonJanitor janitor : currentMatch.janitors) {
			if (isFirstJanitor) {
				isFirstJanitor = false;
				continue;
			}

			if (currentMatch.currentCash < -50) {
				janitor.fireJanitor(null);
			} else {
				currentMatch.chargeMoney(UrinalCashTransactionType.JANITOR_DAILY_PAY,
						janitorDailyPrice, janitor.getWorldPosX(), janitor.getWorldPosY(), false);
			}
		}
	}

	public boolean hasAnyMijaoGivenUpMijating() {
		for (final UrinalPersonMijao mijao : mijoes) {
			if (mijao.hasGivenUpMijating) return true;
		}
		return false;
	}

	public int getDayNumber() {
		return UrinalUtil.convertLevelNumberToDayNumber(levelNumber);
	}

	/**
	 * (levelNumber-1)%3 picks the period: level 5 gives 1, afternoon. Only STARTING and FINISHING
	 * map to a phase; every other state, null included, gives NONE.
	 */
	public UrinalDayPhaseType getDayPhaseType() {
		final int periodNumberInDay = (levelNumber - 1) % 3;
		return (levelState == UrinalMatchLevelState.STARTING ? (periodNumberInDay == 0 ? UrinalDayPhaseType.MORNING_START :
				(periodNumberInDay == 1 ? UrinalDayPhaseType.AFTERNOON_START : UrinalDayPhaseType.EVENING_START)) :
				(levelState == UrinalMatchLevelState.FINISHING ? (periodNumberInDay == 0 ? UrinalDayPhaseType.MORNING_END :
						(periodNumberInDay == 1 ? UrinalDayPhaseType.AFTERNOON_END : UrinalDayPhaseType.EVENING_END)) : UrinalDayPhaseType.NONE));
	}

	public void clearMijoes() {
		mijoes.clear();
		mijoesOrderedByVerticalPosition.clear();
	}

	/**
	 * A level counts as finished once it is FINISHING or FINISHED.
	 */
	public UrinalDayStatsLevelInfo buildDayStatsLevelInfo() {
		final boolean isLevelFinished = levelState == UrinalMatchLevelState.FINISHING || levelState == UrinalMatchLevelState.FINISHED;

		final int numMijoes = mijoes.size();
		final int totalMijadas = getFinishedLevelTotalMijadas();
		final int earnedGems = this.totalEarnedGems;

		// Sums are kept as floats and rounded once after the loop, so per-mijao fractions are not
		// lost.
		float statsAuxTotalVisitTimeTicks = 0;
		float statsAuxTotalHappiness = 0;
		float statsAuxTotalPeeLevel = 0;
		for (final UrinalPersonMijao mijao : mijoes) {
			statsAuxTotalVisitTimeTicks += mijao.statsVisitTimeTicks;
			statsAuxTotalHappiness += mijao.statsExitHappiness;
			statsAuxTotalPeeLevel += mijao.statsIncreasedPeeLevel;
		}

		//ticks to seconds
		final int accumVisitTimeSeconds = Math.round(0.05f * statsAuxTotalVisitTimeTicks);
		final int accumExitHappinessPct = Math.round(statsAuxTotalHappiness);
		final int accumPeeLevelPct = Math.round(statsAuxTotalPeeLevel);

		return new UrinalDayStatsLevelInfo(isLevelFinished, levelNumber, numMijoes, 0, 0, earnedGems,
				0, 0, 0, 0, totalMijadas, accumExitHappinessPct, accumPeeLevelPct, accumVisitTimeSeconds);
	}

	/**
	 * Counts mijoes whose hasMijated flag is set, whatever their current state.
	 */
	public int getFinishedLevelTotalMijadas() {
		int totalMijadas = 0;
		for (final UrinalPersonMijao mijao : mijoes) {
			if (mijao.hasMijated) {
				totalMijadas++;
			}
		}
		return totalMijadas;
	}
}
