/*
 * Carries the figures of a finished match on top of the device fields every command inherits: the
 * constructor hands the first three arguments to UrinalGenericParams and stores the other four
 * unchanged.
 */
package com.altarex.urinal.comm.boardfinished;

import com.altarex.urinal.comm.UrinalGenericParams;

/**
 * Params of the MATCH_LOST command, sent when a match ends.
 */
public class UrinalBoardFinishedParams extends UrinalGenericParams {

    public int matchSeqNum;
    public int timeSeconds;
    public int levelNumber;
    public int totalScore;

    public UrinalBoardFinishedParams(int appVersion, String store, String deviceToken, int matchSeqNum, int timeSeconds, int levelNumber, int totalScore) {
        super(appVersion, store, deviceToken);
        this.matchSeqNum = matchSeqNum;
        this.timeSeconds = timeSeconds;
        this.levelNumber = levelNumber;
        this.totalScore = totalScore;
    }
}
