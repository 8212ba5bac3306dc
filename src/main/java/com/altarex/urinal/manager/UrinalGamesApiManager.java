/*
 * Bridges game events to the Google Play Games service through urinalGame.runtimeManager. Each
 * updateAchievements method turns a match or lifetime statistic into a completion flag and records
 * it through prefsManager.setAchievementUpdatedIfImproved. Only when that call returns true is the
 * achievement handed to uploadAchievementToServerFromPrefs. A failed single upload marks uploads
 * as pending in prefs and drops the login state to DISCONNECTED_RETRY_WHEN_POSSIBLE.
 * notifyAllAchievementsToGPG, reached from onSignedIn, later resends every achievement prefs holds
 * as obtained, while resource and leaderboard calls are forwarded only while the runtime supports
 * the service and the state is LOGGED_IN.
 */
package com.altarex.urinal.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalSavedScoreRaw;
import com.altarex.urinal.model.type.UrinalAchievementType;
import com.altarex.urinal.model.type.UrinalGamesLoginDesireType;
import com.altarex.urinal.model.type.UrinalGooglePlayGamesLoginState;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;

import java.util.List;

public class UrinalGamesApiManager {

	private final UrinalGame urinalGame;

	/**
	 * Epoch milliseconds of the last full achievement pass, written at the start of
	 * notifyAllAchievementsToGPG before any upload is tried.
	 */
	private long lastUploadedAllAchievementsToServerMs;



	public UrinalGamesApiManager (final UrinalGame urinalGame) {
		this.urinalGame = urinalGame;
	}

	public boolean hasGooglePlayGamesImplemented () {
		return urinalGame.runtimeManager.hasGooglePlayGamesImplemented();
	}

	/**
	 * Builds a semicolon-separated snapshot in the order diamonds;mijadas;scores;perks, where
	 * scores and perks are comma lists, and logs it when the service is present and logged in; the
	 * result is false on every path. For example, 12 diamonds, 3 mijadas, scores 900 and 450 and
	 * no owned perks give 12;3;900,450; with an empty last field.
	 */
	public boolean saveNow () {
		if (hasGooglePlayGamesImplemented() && urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {

			final int ownedDiamonds = urinalGame.diamondManager.getCountOfDiamonds();
			final int currentMijadasCount = urinalGame.prefsManager.getCountOfMijadas();

			String ownedPerksString = "";
			// Perks appear in enum declaration order, and the comma goes before every entry but
			// the first, so the list never has a trailing separator.
			for (final UrinalShopPerkItemType perk : UrinalShopPerkItemType.values()) {
				if (urinalGame.diamondManager.hasBoughtPerkItem(perk)) {
					if (ownedPerksString.length() > 0) {
						ownedPerksString += ",";
					}
					ownedPerksString += perk.name();
				}
			}

			// The list may hold fewer than five entries, and an empty list leaves the third field
			// empty.
			final List<UrinalSavedScoreRaw> topFiveScores = urinalGame.databaseManager.getTopFiveScores();
			String topFiveScoresString = "";
			for (int i = 0; i < topFiveScores.size(); i++) {
				if (topFiveScoresString.length() > 0) {
					topFiveScoresString += ",";
				}
				topFiveScoresString += String.valueOf(topFiveScores.get(i).totalScore);
			}

			final String saveString = ownedDiamonds + ";" + currentMijadasCount + ";" + topFiveScoresString + ";" + ownedPerksString;

			Gdx.app.log(getClass().getName(), "saveNow: xxxxxxxx implementar save:  " + saveString);
		}
		return false;
	}

	/**
	 * The threshold is inclusive, so a match with exactly 5 urinals qualifies. Completion-only
	 * achievements like this one pass a value of 1 with a true flag.
	 */
	public void updateAchievementsBuiltFiveUrinals (final int numUrinalsOfMatch) {
		if (numUrinalsOfMatch >= 5) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.BUILT_5_URINALS, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.BUILT_5_URINALS);
			}
		}
	}

	public void updateAchievementsBuiltTenUrinals (final int numUrinalsOfMatch) {
		if (numUrinalsOfMatch >= 10) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.BUILT_10_URINALS, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.BUILT_10_URINALS);
			}
		}
	}

	public void updateAchievementsHired5Janitors (final int numJanitorsOfMatch) {
		if (numJanitorsOfMatch >= 5) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.HIRE_5_JANITORS, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.HIRE_5_JANITORS);
			}
		}
	}

	public void updateAchievementsBuilt5Televisions (final int numTVsBuilt) {
		if (numTVsBuilt >= 5) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.BUILT_5_TVS, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.BUILT_5_TVS);
			}
		}
	}

	/**
	 * Unlike the count-based methods, the caller decides completion and passes the result in
	 * directly.
	 */
	public void updateAchievementsChaoticToilet (final boolean isToiletChaotic) {
		final boolean isAchievementCompleted = isToiletChaotic;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.CHAOTIC_TOILET, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.CHAOTIC_TOILET);
			}
		}
	}

	public void updateAchievementsPlayedMatches (final int numMatchesFinished) {
		final boolean isAchievementCompleted = numMatchesFinished >= 10;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.FINISHED_10_MATCHES, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.FINISHED_10_MATCHES);
			}
		}
	}

	public void updateAchievementsRapidFireEarlyLevels (final int numEarlyLevelFinished, final int lastFinishedLevelNumber) {
		// Both conditions are needed. Finishing level 15 with 15 or more early finishes qualifies,
		// while level 15 with 14 early finishes, or any other last level, does not.
		final boolean isAchievementCompleted = lastFinishedLevelNumber == 15 && numEarlyLevelFinished >= lastFinishedLevelNumber;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.RAPID_FIRE, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.RAPID_FIRE);
			}
		}
	}

	public void updateAchievementsKilledMainMenuRat () {
		// The flag is always true, so every call records the achievement, and the prefs call alone
		// decides whether an upload follows.
		final boolean isAchievementCompleted = true;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.KILLED_MAIN_MENU_RAT, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.KILLED_MAIN_MENU_RAT);
			}
		}
	}

	public void updateAchievementsPeesOnMatch (final int numOfPeesOfMatch) {
		// Both tiers are evaluated and offered to prefs on every call, each with the raw pee count
		// rather than 1, so progress is stored even before a goal is met. A count that reaches one
		// goal but not the other passes true for that tier and false for the other.
		final boolean hasObtainedAchiev500 = numOfPeesOfMatch >= UrinalAchievementType.PEES_ON_MATCH_500.achievValueGoal;
		final boolean hasObtainedAchiev1000 = numOfPeesOfMatch >= UrinalAchievementType.PEES_ON_MATCH_1000.achievValueGoal;

		if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.PEES_ON_MATCH_500, numOfPeesOfMatch, hasObtainedAchiev500)) {
			uploadAchievementToServerFromPrefs(UrinalAchievementType.PEES_ON_MATCH_500);
		}

		if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.PEES_ON_MATCH_1000, numOfPeesOfMatch, hasObtainedAchiev1000)) {
			uploadAchievementToServerFromPrefs(UrinalAchievementType.PEES_ON_MATCH_1000);
		}
	}

	public void updateAchievementsWhatAMessDirtyToilet (final int countOfVisibleDirtyTiles) {
		// The comparison is strictly greater, so 15 visible dirty tiles do not qualify and 16 do.
		final boolean isAchievementCompleted = countOfVisibleDirtyTiles > 15;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.PIGGY_DIRTY_TOILET, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.PIGGY_DIRTY_TOILET);
			}
		}
	}

	public void updateAchievementsTotalRatsKilled (final int totalRatsKilled) {
		final boolean isAchievementCompleted = totalRatsKilled >= 50;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.RATS_KILLER, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.RATS_KILLER);
			}
		}
	}

	public void updateAchievementsPennySaverNoBoostsUsed (final int currentDay, final boolean hasUsedAnyBoost) {
		// Only day 5 itself counts, so a boost-free run checked on day 6 does not qualify here.
		final boolean isAchievementCompleted = !hasUsedAnyBoost && currentDay == 5;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.PENNY_SAVER_NO_BOOSTS_USED, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.PENNY_SAVER_NO_BOOSTS_USED);
			}
		}
	}

	public void updateAchievementsRushHour (final int countOfMijoesOnToilet) {
		final boolean isAchievementCompleted = countOfMijoesOnToilet >= 50;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.RUSH_HOUR_LOTS_OF_MIJOES, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.RUSH_HOUR_LOTS_OF_MIJOES);
			}
		}
	}

	public void updateAchievementsJanitorRatKiller (final int countOfRatsKilledByJanitorOrRobot) {
		final boolean isAchievementCompleted = countOfRatsKilledByJanitorOrRobot >= 3;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.JANITOR_RAT_KILLER, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.JANITOR_RAT_KILLER);
			}
		}
	}

	public void updateAchievementsPerfeccionistAllUpgrades (final boolean hasAllUpgrades) {
		final boolean isAchievementCompleted = hasAllUpgrades;
		if (isAchievementCompleted) {
			if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.PERFECTIONIST_ALL_UPGRADES, 1, true)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.PERFECTIONIST_ALL_UPGRADES);
			}
		}
	}

	/**
	 * Works like updateAchievementsPeesOnMatch but with the lifetime total, so both tiers receive
	 * the running count on every call.
	 */
	public void updateAchievementsTotalPees (final int numOfTotalPees) {
		final boolean hasObtainedAchiev10k = numOfTotalPees >= UrinalAchievementType.TOTAL_PEES_10K.achievValueGoal;
		final boolean hasObtainedAchiev50k = numOfTotalPees >= UrinalAchievementType.TOTAL_PEES_50K.achievValueGoal;

		if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.TOTAL_PEES_10K, numOfTotalPees, hasObtainedAchiev10k)) {
			uploadAchievementToServerFromPrefs(UrinalAchievementType.TOTAL_PEES_10K);
		}

		if (urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.TOTAL_PEES_50K, numOfTotalPees, hasObtainedAchiev50k)) {
			uploadAchievementToServerFromPrefs(UrinalAchievementType.TOTAL_PEES_50K);
		}
	}

	/**
	 * Tiers are cumulative: day 11 sets the flags for days 6, 8 and 10. Because each &&
	 * short-circuits, prefs is never called for tiers not yet reached, and below day 6 nothing
	 * runs at all.
	 */
	public void updateAchievementsDayReached (final int currentDayNumber) {
		final boolean hasObtainedAchievDay6 = currentDayNumber >= 6;
		final boolean hasObtainedAchievDay8 = currentDayNumber >= 8;
		final boolean hasObtainedAchievDay10 = currentDayNumber >= 10;
		final boolean hasObtainedAchievDay12 = currentDayNumber >= 12;
		final boolean hasObtainedAchievDay14 = currentDayNumber >= 14;
		final boolean hasObtainedAchievDay16 = currentDayNumber >= 16;
		final boolean hasObtainedAchievDay18 = currentDayNumber >= 18;

		if (hasObtainedAchievDay6) {
			if (hasObtainedAchievDay6 && urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.REACHED_DAY_6, 1, hasObtainedAchievDay6)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.REACHED_DAY_6);
			}

			if (hasObtainedAchievDay8 && urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.REACHED_DAY_8, 1, hasObtainedAchievDay8)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.REACHED_DAY_8);
			}

			if (hasObtainedAchievDay10 && urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.REACHED_DAY_10, 1, hasObtainedAchievDay10)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.REACHED_DAY_10);
			}

			if (hasObtainedAchievDay12 && urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.REACHED_DAY_12, 1, hasObtainedAchievDay12)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.REACHED_DAY_12);
			}

			if (hasObtainedAchievDay14 && urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.REACHED_DAY_14, 1, hasObtainedAchievDay14)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.REACHED_DAY_14);
			}

			if (hasObtainedAchievDay16 && urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.REACHED_DAY_16, 1, hasObtainedAchievDay16)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.REACHED_DAY_16);
			}

			if (hasObtainedAchievDay18 && urinalGame.prefsManager.setAchievementUpdatedIfImproved(UrinalAchievementType.REACHED_DAY_18, 1, hasObtainedAchievDay18)) {
				uploadAchievementToServerFromPrefs(UrinalAchievementType.REACHED_DAY_18);
			}

		}
	}

	/**
	 * The goal itself counts as completed, so a value equal to achievValueGoal returns true.
	 */
	public boolean hasCompletedAchievementFromValue (final UrinalAchievementType achievType, final int achievValue) {
		return achievValue >= achievType.achievValueGoal;
	}

	/**
	 * Unlike the forwarding methods below, this checks only that the service exists and not the
	 * login state, so an upload is tried even while logged out. A failed upload marks achievements
	 * pending and moves the state to DISCONNECTED_RETRY_WHEN_POSSIBLE. It starts a login only if
	 * the stored desire is WANT_TO_LOGIN, and it does not retry the upload itself.
	 */
	private void uploadAchievementToServerFromPrefs (final UrinalAchievementType achievType) {
		if (urinalGame.runtimeManager.hasGooglePlayGamesImplemented()) {
			final boolean achievUploadedOkay = urinalGame.runtimeManager.notifyAchievementObtainedToGPG(achievType);

			if (!achievUploadedOkay) {
				urinalGame.prefsManager.setPendingUploadAchievements();
				urinalGame.setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE);

				if (urinalGame.prefsManager.getGooglePlayGamesLoginDesire() == UrinalGamesLoginDesireType.WANT_TO_LOGIN) {
					urinalGame.runtimeManager.loginToGooglePlayGames();
				}
			}
		}
	}

	/**
	 * Resends every achievement that prefs reports as obtained. The pending mark is reset before
	 * the loop and set again on each failed upload, so after the pass it reflects only the
	 * failures of this pass.
	 */
	public void notifyAllAchievementsToGPG () {
		if (urinalGame.runtimeManager.hasGooglePlayGamesImplemented() && urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {

			lastUploadedAllAchievementsToServerMs = System.currentTimeMillis();

			urinalGame.prefsManager.resetPendingUploadAchievements();

			for (final UrinalAchievementType achievType : UrinalAchievementType.values()) {
				final boolean hasObtained = urinalGame.prefsManager.hasObtainedAchievementAlready(achievType);
				if (hasObtained) {
					final boolean uploaded = urinalGame.runtimeManager.notifyAchievementObtainedToGPG(achievType);
					if (!uploaded) {
						urinalGame.prefsManager.setPendingUploadAchievements();
					}
				}
			}
		}
	}

	/**
	 * Increments are dropped, not queued, when the service is missing or not logged in. The same
	 * holds for incrementResourcesSpent and addLeaderboardScore.
	 */
	public void incrementResourcesObtained (final int addedDiamonds) {
		if (urinalGame.runtimeManager.hasGooglePlayGamesImplemented() && urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
			urinalGame.runtimeManager.incrementResourcesObtained(addedDiamonds);
		}
	}

	public void incrementResourcesSpent (final int spentDiamonds) {
		if (urinalGame.runtimeManager.hasGooglePlayGamesImplemented() && urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
			urinalGame.runtimeManager.incrementResourcesSpent(spentDiamonds);
		}
	}

	public void addLeaderboardScore (final int totalPeesScore) {
		if (urinalGame.runtimeManager.hasGooglePlayGamesImplemented() && urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
			urinalGame.runtimeManager.addLeaderboardScore(totalPeesScore);
		}
	}

	/**
	 * The login-state check repeats the one inside notifyAllAchievementsToGPG, so the full resend
	 * runs only if the state is already LOGGED_IN when this is called.
	 */
	public void onSignedIn () {
		if (urinalGame.runtimeManager.hasGooglePlayGamesImplemented() && urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
			notifyAllAchievementsToGPG();
		}
	}

}
