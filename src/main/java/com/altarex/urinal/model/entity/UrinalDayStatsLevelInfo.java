/*
 * Mutable per-level record of customer count, money earned and spent, gems, and running sums of
 * exit happiness, pee level and visit time, which the day stats divide by customer count to get
 * averages. resetLevel clears everything for a new level number. initializeStartingLevel only
 * marks the level as unfinished and sets its customer count.
 */
package com.altarex.urinal.model.entity;

public class UrinalDayStatsLevelInfo {

    public int levelNum;
    public boolean isLevelFinished = false;
    public int numMijoes;
    public int earnedAdmittance;
    public int earnedTip;
    public int earnedGems;
    public int earnedBonuses;
    public int spentConstruction;
    public int spentJanitorWage;
    public int spentExtras;

    public int totalMijadas;
    /**
     * These hold sums over customers, not averages; for example, 240 over 3 customers means an
     * average of 80.
     */
    public int accumExitHappinessPct;
    public int accumPeeLevelPct;
    public int accumVisitTimeSeconds;

    public UrinalDayStatsLevelInfo(boolean isFinished, int levelNum, int numCustomers, int earnedAdmittance, int earnedTip, int earnedGems, int earnedBonuses, int spentBuildings, int spentJanitor, int spentDay, int totalMijadas, int accumExitHappinessPct, int accumPeeLevelPct, int accumVisitTimeSeconds) {

        this.isLevelFinished = isFinished;
        this.levelNum = levelNum;
        this.numMijoes = numCustomers;
        this.earnedAdmittance = earnedAdmittance;
        this.earnedTip = earnedTip;
        this.earnedGems = earnedGems;
        this.earnedBonuses = earnedBonuses;
        this.spentConstruction = spentBuildings;
        this.spentJanitorWage = spentJanitor;
        this.spentExtras = spentDay;
        this.totalMijadas = totalMijadas;
        this.accumExitHappinessPct = accumExitHappinessPct;
        this.accumPeeLevelPct = accumPeeLevelPct;
        this.accumVisitTimeSeconds = accumVisitTimeSeconds;
    }

    /**
     * Zeroes every counter and assigns the level number, so the same object is reused from day to
     * day.
     */
    public void resetLevel(int levelNumParam) {

        levelNum = levelNumParam;
        isLevelFinished = false;
        numMijoes = 0;
        earnedAdmittance = 0;
        earnedTip = 0;
        earnedGems = 0;
        earnedBonuses = 0;
        spentConstruction = 0;
        spentJanitorWage = 0;
        spentExtras = 0;
        totalMijadas = 0;
        accumExitHappinessPct = 0;
        accumPeeLevelPct = 0;
        accumVisitTimeSeconds = 0;
    }

    /**
     * Unlike resetLevel, this keeps accumulated money and sums. It only clears the finished flag
     * and sets the customer count later used as the averaging divisor.
     */
    public void initializeStartingLevel(int numCustomers) {

        isLevelFinished = false;
        numMijoes = numCustomers;
    }

}
