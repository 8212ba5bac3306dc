/*
 * Bands of need-to-pee level, each with its lower bound: 0, 30 and 70.
 */
package com.altarex.urinal.model.type;

public enum UrinalNeedToPeeType {
    LOW(0),
    MEDIUM (30),
    HIGH (70),
    ;

    public final int minNeedToPeeLevel;

    UrinalNeedToPeeType(int minNeedToPeeLevel) {
        this.minNeedToPeeLevel = minNeedToPeeLevel;
    }
}
