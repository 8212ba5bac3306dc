/*
 * Immutable result of a finished match: day number, level number and total score, all set once in
 * the constructor.
 */
package com.altarex.urinal.model.entity;

public class UrinalMatchFinishedInfo {

    public final int dayNumber;
    public final int levelNumber;
    public final int totalScore;

    public UrinalMatchFinishedInfo(int dayNumber, int levelNumber, int totalScore) {
        this.dayNumber = dayNumber;
        this.levelNumber = levelNumber;
        this.totalScore = totalScore;
    }

}
