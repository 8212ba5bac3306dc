/*
 * Holds one boost type's purchase and rewarded-video state. Both video flags and the stock flag
 * start false, and the last day bought starts at -1.
 */
package com.altarex.urinal.model.entity;

import com.altarex.urinal.model.type.UrinalBoostType;

public class UrinalBoostControlData {

    private final UrinalBoostType boostType;
    public int lastDayBought;
    public boolean isInStock;
    public boolean hasStartedWatchingVideo;
    public boolean hasFinishedWatchingVideo;


    public UrinalBoostControlData(UrinalBoostType boostType) {
        this.boostType = boostType;
        this.lastDayBought = -1;
        this.isInStock = false;
        this.hasStartedWatchingVideo = false;
        this.hasFinishedWatchingVideo = false;
    }

}
