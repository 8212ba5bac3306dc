/*
 * Immutable record of one saved score: match sequence number, level, score, match length in
 * seconds and a date string.
 */
package com.altarex.urinal.model.entity;

public class UrinalSavedScoreRaw {

    public final int matchSeqNum;
    public final int levelNumber;
    public final int totalScore;
    public final int totalMatchTimeSeconds;
    /**
     * Kept as the given text; nothing here parses it.
     */
    public final String dateISOFormatted;

    public UrinalSavedScoreRaw(int matchSeqNum, int levelNumber, int totalScore, int totalMatchTimeParam, String dateISOFormatted) {
        this.matchSeqNum = matchSeqNum;
        this.levelNumber = levelNumber;
        this.totalScore = totalScore;
        this.totalMatchTimeSeconds = totalMatchTimeParam;
        this.dateISOFormatted = dateISOFormatted;
    }

}
