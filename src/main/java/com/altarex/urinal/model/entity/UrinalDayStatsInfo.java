/*
 * Collects a day's statistics across three consecutive levels, each stored in a slot indexed by
 * its offset from the day's first level number. initializeDayStats sets the day and clears
 * everything. initializeLevel, addCurrentLevelTransactionValues and setLevelStatsOnly then fill
 * one level at a time, and setDayFinalInfoAndCalculateTotals sums money and averages per-customer
 * figures into the day totals. loadSavedInfo rebuilds the state from another instance and derives
 * which levels are finished from the current level number. Every lookup by level number logs and
 * ignores numbers outside the day's three levels, or returns null.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalDayStatsInfo {

    public int dayNumber;
    public int startingLevelNum;
    /**
     * Always three entries, one per level of the day; after initializeDayStats, index i holds
     * level startingLevelNum + i.
     */
    public final UrinalDayStatsLevelInfo[] levels;
    public int totalDayFinishedScore;
    public int totalDayJanitors;
    public int totalDayUrinals;
    public int totalDayEarnedAdmittance;
    public int totalDayEarnedTip;
    public int totalDayEarnedGems;
    public int totalDayEarnedBonuses;
    public int totalDaySpentConstruction;
    public int totalDaySpentJanitorWage;
    public int totalDaySpentExtras;

    /**
     * setDayFinalInfoAndCalculateTotals sums this one per level, but turns the three fields below
     * into averages.
     */
    public int totalDayTotalMijadas;
    public int totalDayAverageExitHappiness;
    public int totalDayAveragePeeLevel;
    public int totalDayAverageVisitTimeSeconds;

    public UrinalDayStatsInfo() {
        // The entries are created only here; later resets change their contents, never the objects
        // themselves.
        levels = new UrinalDayStatsLevelInfo[3];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new UrinalDayStatsLevelInfo(false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        // Starts at day 1 so the slots have level numbers before any caller sets the real day.
        initializeDayStats(1);
    }

    public void initializeLevel(int levelNumber, int numMijoes) {

        // Maps a level number to its slot. For example, with a first level of 4, level 5 goes to
        // index 1, while level 7 is logged and ignored.
        int levelIndex = levelNumber - startingLevelNum;
        if (levelIndex < 0 || levelIndex >= levels.length) {
            Gdx.app.log(this.getClass().getName(), "setLevelInfo: ERROR - Bad level index! LevelNum[" + levelNumber + "] StartLevelNum[" + startingLevelNum + "]");
            return;
        }

        levels[levelIndex].initializeStartingLevel(numMijoes);
    }

    /**
     * Must run before the day's per-level updates. It zeroes the totals that
     * setDayFinalInfoAndCalculateTotals later adds onto, and renumbers the slots from the day's
     * first level.
     */
    public void initializeDayStats(int dayNum) {

        this.dayNumber = dayNum;
        this.startingLevelNum = UrinalUtil.convertDayNumberToInitialLevelNumber(dayNum);

        totalDayFinishedScore = 0;
        totalDayJanitors = 0;
        totalDayUrinals = 0;
        totalDayEarnedAdmittance = 0;
        totalDayEarnedTip = 0;
        totalDayEarnedGems = 0;
        totalDayEarnedBonuses = 0;
        totalDaySpentConstruction = 0;
        totalDaySpentJanitorWage = 0;
        totalDaySpentExtras = 0;
        totalDayTotalMijadas = 0;
        totalDayAverageExitHappiness = 0;
        totalDayAveragePeeLevel = 0;
        totalDayAverageVisitTimeSeconds = 0;

        for (int i = 0; i < levels.length; i++) {
            levels[i].resetLevel(startingLevelNum + i);
        }
    }

    /**
     * Call once per day, after initializeDayStats: totals are added with +=, so a second call
     * counts every level again. Each level's sums are divided by its customer count, the three
     * means are summed, and the result is divided by 3. For example, happiness sums 240/3 = 80,
     * 150/2 = 75 and 0 (with the divisor forced to 1) give round(155/3) = 52.
     */
    public void setDayFinalInfoAndCalculateTotals(int dayFinalScore, int janitorsCount, int urinalsCount) {

        totalDayFinishedScore = dayFinalScore;
        totalDayJanitors = janitorsCount;
        totalDayUrinals = urinalsCount;

        for (int i = 0; i < levels.length; i++) {
            totalDayEarnedAdmittance += levels[i].earnedAdmittance;
            totalDayEarnedTip += levels[i].earnedTip;
            totalDayEarnedGems += levels[i].earnedGems;
            totalDayEarnedBonuses += levels[i].earnedBonuses;
            totalDaySpentConstruction += levels[i].spentConstruction;
            totalDaySpentJanitorWage += levels[i].spentJanitorWage;
            totalDaySpentExtras += levels[i].spentExtras;
            totalDayTotalMijadas += levels[i].totalMijadas;

            float customersFloat = levels[i].numMijoes;
            // A level with no customers is divided by 1 instead of 0, which keeps infinity and NaN
            // out of the sums. That level still counts as one of the three in the final average.
            if (customersFloat < 1) {
                Gdx.app.log(this.getClass().getName(), "setDayFinalInfoAndCalculateTotals: ERROR - num customers zero");
                customersFloat = 1f;
            }

            // Compound assignment casts the float sum back to int, so the running total is
            // truncated after each level: 80 + 70.5 gives 150, not 150.5.
            totalDayAverageExitHappiness += (levels[i].accumExitHappinessPct / customersFloat);
            totalDayAveragePeeLevel += (levels[i].accumPeeLevelPct / customersFloat);
            totalDayAverageVisitTimeSeconds += (levels[i].accumVisitTimeSeconds / customersFloat);
        }

        //make the average across the 3 levels
        totalDayAverageExitHappiness = Math.round(((float) totalDayAverageExitHappiness) / 3f);
        totalDayAveragePeeLevel = Math.round(((float) totalDayAveragePeeLevel) / 3f);
        totalDayAverageVisitTimeSeconds = Math.round(((float) totalDayAverageVisitTimeSeconds) / 3f);
    }

    /**
     * Copies only the finished flag, totalMijadas, the three accumulated sums and gems. The
     * level's money counters and customer count are left as they were.
     */
    public void setLevelStatsOnly(int levelNumber, UrinalDayStatsLevelInfo levelStatsInfo) {

        int levelIndex = levelNumber - startingLevelNum;
        if (levelIndex < 0 || levelIndex >= levels.length) {
            Gdx.app.log(this.getClass().getName(), "setLevelInfo: ERROR - Bad level index! LevelNum[" + levelNumber + "] StartLevelNum[" + startingLevelNum + "]");
            return;
        }

        levels[levelIndex].levelNum = levelNumber;
        levels[levelIndex].isLevelFinished = levelStatsInfo.isLevelFinished;
        levels[levelIndex].totalMijadas = levelStatsInfo.totalMijadas;
        levels[levelIndex].accumExitHappinessPct = levelStatsInfo.accumExitHappinessPct;
        levels[levelIndex].accumPeeLevelPct = levelStatsInfo.accumPeeLevelPct;
        levels[levelIndex].accumVisitTimeSeconds = levelStatsInfo.accumVisitTimeSeconds;
        levels[levelIndex].earnedGems = levelStatsInfo.earnedGems;
    }

    /**
     * Adds rather than sets, so repeated calls for the same level accumulate. earnedExtrasAbs goes
     * into earnedBonuses.
     */
    public void addCurrentLevelTransactionValues(int levelNumber, int earnedAdmittanceAbs, int earnedTipsAbs, int earnedExtrasAbs, int spentBuildingsAbs, int spentJanitorAbs, int spentExtrasAbs) {

        int levelIndex = levelNumber - startingLevelNum;
        if (levelIndex < 0 || levelIndex >= levels.length) {
            Gdx.app.log(this.getClass().getName(), "addCurrentLevelTransactionValues: ERROR - Bad level index! LevelNum[" + levelNumber + "] StartLevelNum[" + startingLevelNum + "]");
            return;
        }

        levels[levelIndex].earnedAdmittance += earnedAdmittanceAbs;
        levels[levelIndex].earnedTip += earnedTipsAbs;
        levels[levelIndex].earnedBonuses += earnedExtrasAbs;
        levels[levelIndex].spentConstruction += spentBuildingsAbs;
        levels[levelIndex].spentJanitorWage += spentJanitorAbs;
        levels[levelIndex].spentExtras += spentExtrasAbs;
    }

    /**
     * Returns the stored entry itself, so a caller editing it changes this day's stats directly.
     * Returns null for a level outside the day.
     */
    public UrinalDayStatsLevelInfo getLevelStats(int levelNumber) {

        UrinalDayStatsLevelInfo levelStatsInfo;
        int levelIndex = levelNumber - startingLevelNum;
        if (levelIndex < 0 || levelIndex >= levels.length) {
            Gdx.app.log(this.getClass().getName(), "getLevelStats: ERROR - Bad level index! LevelNum[" + levelNumber + "] StartLevelNum[" + startingLevelNum + "]");
            levelStatsInfo = null;
        } else {
            levelStatsInfo = levels[levelIndex];
        }

        return levelStatsInfo;
    }

    /**
     * Resets to the saved day first, then copies each saved level's counters. The finished flag is
     * not copied but recomputed: a level counts as finished when its number is below
     * currentLevelNum.
     */
    public void loadSavedInfo(int currentLevelNum, UrinalDayStatsInfo saveDayStats) {

        initializeDayStats(saveDayStats.dayNumber);

        for (int i = 0; i < levels.length; i++) {

            // Stops at the first missing saved entry, leaving that slot and the later ones as
            // initializeDayStats reset them.
            if (saveDayStats.levels[i] == null) {
                break;
            }

            levels[i].levelNum = saveDayStats.levels[i].levelNum;
            levels[i].isLevelFinished = (levels[i].levelNum < currentLevelNum);
            levels[i].numMijoes = saveDayStats.levels[i].numMijoes;
            levels[i].earnedAdmittance = saveDayStats.levels[i].earnedAdmittance;
            levels[i].earnedTip = saveDayStats.levels[i].earnedTip;
            levels[i].earnedGems = saveDayStats.levels[i].earnedGems;
            levels[i].earnedBonuses = saveDayStats.levels[i].earnedBonuses;
            levels[i].spentConstruction = saveDayStats.levels[i].spentConstruction;
            levels[i].spentJanitorWage = saveDayStats.levels[i].spentJanitorWage;
            levels[i].spentExtras = saveDayStats.levels[i].spentExtras;
            levels[i].totalMijadas = saveDayStats.levels[i].totalMijadas;
            levels[i].accumExitHappinessPct = saveDayStats.levels[i].accumExitHappinessPct;
            levels[i].accumPeeLevelPct = saveDayStats.levels[i].accumPeeLevelPct;
            levels[i].accumVisitTimeSeconds = saveDayStats.levels[i].accumVisitTimeSeconds;
        }
    }

}
