package com.altarex.urinal.comm.boardresumed;

import com.altarex.urinal.comm.UrinalGenericParams;

/**
 * Params of the MATCH_STARTED command, sent when a match starts or is continued.
 */
public class UrinalMatchStartedParams extends UrinalGenericParams {

    public int matchSeqNum;

    public UrinalMatchStartedParams(int appVersion, String store, String deviceToken, int matchSeqNum) {
        super(appVersion, store, deviceToken);
        this.matchSeqNum = matchSeqNum;
    }
}
