/*
 * Starts, resumes and saves matches held in urinalGame.currentMatch. Starting or resuming sets the
 * MATCH screen, tells apiManager the match started and sends a runtime event. saveCurrentMatch
 * writes a snapshot through databaseManager, then moves counts the match had pending into prefs
 * and the diamond manager. getMatchCountGroupString turns the matches-started count kept in prefs
 * into a bucket label.
 */
package com.altarex.urinal.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.raw.UrinalSavedFullMatchDataRaw;
import com.altarex.urinal.model.type.UrinalBuyDiamondsFlowToBuyLifeState;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalScreenType;

public class UrinalInterMatchManager {

	private final UrinalGame urinalGame;



	public UrinalInterMatchManager (final UrinalGame urinalGame) {
		this.urinalGame = urinalGame;
	}

	public void continueExistingMatch (final UrinalSavedFullMatchDataRaw fullMatchDataRaw) {
		debugLogToConsoleSaveData(fullMatchDataRaw);

		// A null result leaves currentMatch null and the screen unchanged, and only a toast is
		// shown.
		urinalGame.currentMatch = UrinalCurrentMatch.buildMatchFromSavedData(fullMatchDataRaw);

		if (urinalGame.currentMatch == null) {
			Gdx.app.log(getClass().getName(), "continueExistingMatch: ERROR creating CurrentMatch from match data");
			urinalGame.showToast(urinalGame.translationManager.getMainMenuErrorContinueGame(2));

		} else {
			urinalGame.setCurrentScreen(UrinalScreenType.MATCH);
			urinalGame.apiManager.doSendMatchStarted();

			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.RESUMED_MATCH);
		}
	}

	public void startNewMatch (final boolean useTutorial) {
		// The count is raised before the match is built, so getMatchCountGroupString already
		// includes the match being started.
		urinalGame.prefsManager.incrementNumberOfMatchesStarted();

		urinalGame.currentMatch = new UrinalCurrentMatch(useTutorial);
		urinalGame.setCurrentScreen(UrinalScreenType.MATCH);

		urinalGame.apiManager.doSendMatchStarted();

		urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.STARTED_NEW_MATCH);

		// Clears any buy-life flow left over from an earlier match.
		urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.NONE;
	}

	public void saveCurrentMatch () {
		final UrinalCurrentMatch currentMatch = urinalGame.currentMatch;
		// Saving needs an unfinished match, a current level past level 1 and a level not in the
		// FINISHED state. In any other case nothing is written or flushed.
		if (currentMatch != null && currentMatch.finished == null) {

			final UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
			if (currentLevel != null && currentLevel.levelNumber > 1 && currentLevel.getLevelState() != UrinalMatchLevelState.FINISHED) {

				final UrinalSavedFullMatchDataRaw fullSaveData = currentMatch.buildFullSaveData();

				if (fullSaveData == null) {
					Gdx.app.log(getClass().getName(), "saveCurrentMatch: Error saving! Full save data null.");
				} else {
					debugLogToConsoleSaveData(fullSaveData);

					urinalGame.databaseManager.saveFullMatchData(fullSaveData);

					// Pending counts are zeroed after being applied, so a later save of the same
					// match does not add them twice. If the snapshot is null, they stay pending.
					if (currentMatch.pendingAddTotalPeesMijationCount > 0) {
						urinalGame.prefsManager.incrementMijationCount(currentMatch.pendingAddTotalPeesMijationCount);
						currentMatch.pendingAddTotalPeesMijationCount = 0;
					}

					if (currentMatch.pendingAddDiamond > 0) {
						urinalGame.diamondManager.incrementDiamondsObtainedInMatch(currentMatch.pendingAddDiamond);
						currentMatch.pendingAddDiamond = 0;
					}

					urinalGame.diamondManager.resetAllUsedSingleUsePerks();
					urinalGame.currentMatch.resetPerksActiveOnlyOnMatchStart();

					// buy-life counters are reset only while the match has fewer than 7 levels
					if (currentMatch.matchLevels.size() < 7) {
						urinalGame.prefsManager.resetCurrentMatchCountOfBuyLifeVars();
					}
				}
			}
		}
	}

	private void debugLogToConsoleSaveData (final UrinalSavedFullMatchDataRaw fullSaveData) {
	}

	public String getMatchCountGroupString () {
		final int playedMatchesCount = urinalGame.prefsManager.getNumberOfMatchesStarted();
		// Upper bounds are inclusive: 5 started matches give MATCHES_05, 6 give MATCHES_10, and
		// 351 or more give MATCHES_351_PLUS. A count of 0 or less falls into FIRST_MATCH.
		return playedMatchesCount <= 1 ? "FIRST_MATCH" :
				playedMatchesCount <= 5 ? "MATCHES_05" :
				playedMatchesCount <= 10 ? "MATCHES_10" :
				playedMatchesCount <= 50 ? "MATCHES_50" :
				playedMatchesCount <= 150 ? "MATCHES_150" :
				playedMatchesCount <= 350 ? "MATCHES_350" : "MATCHES_351_PLUS";
	}

}
