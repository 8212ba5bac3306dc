/*
 * One queue slot: its fixed index, the waiting mijao or null, and its world position.
 */
package com.altarex.urinal.model.entity;

public class UrinalQueueSpot {

    public final int positionIndex;
    public UrinalPersonMijao mijaoOnSpot;
    public int worldPosX;
    public int worldPosY;

    public UrinalQueueSpot(int posIndex) {
        this.positionIndex = posIndex;
    }

}
