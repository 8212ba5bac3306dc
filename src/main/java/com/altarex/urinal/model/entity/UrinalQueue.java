/*
 * Keeps an ordered line of up to three mijoes waiting at one urinal, with spot 0 as the front.
 * Adding or removing compacts occupants toward the front. Adding also recomputes each spot's world
 * position from the urinal's position and rotation, set further out while a janitor cleans it.
 */
package com.altarex.urinal.model.entity;

import com.altarex.urinal.UrinalGame;

public class UrinalQueue {

    public final UrinalUtilityUrinal refUrinal;
    public final UrinalQueueSpot[] queueSpots;
    public long lastUpdatedQueuePositionsTick;

    public UrinalQueue(UrinalUtilityUrinal refUrinal) {
        this.refUrinal = refUrinal;
        this.queueSpots = new UrinalQueueSpot[3];
        for (int i = 0 ; i < queueSpots.length ; i++) {
            queueSpots[i] = new UrinalQueueSpot(i);
        }
    }

    public boolean addMijaoToQueue(UrinalPersonMijao refMijao) {
        // Removing first makes re-adding a queued mijao move it to the first free spot instead of
        // taking two spots.
        removeMijaoFromQueueIfApplicable(refMijao);
        shrinkQueueToLeftIfApplicable();

        for (int i = 0 ; i < 3 ; i++) {
            if (queueSpots[i].mijaoOnSpot == null) {
                queueSpots[i].mijaoOnSpot = refMijao;
                recalculateSpotPositions();

                // A free spot at index 1 or 2 means the front is taken, so at least two are queued
                // and the game-wide flag is set.
                if (i >= 1) {
                    UrinalGame.getInstance().setHasPutSeveralMijoesOnQueue();
                }

                return true;
            }
        }
        // All three spots taken: the mijao is not queued.
        return false;
    }

    public void recalculateSpotPositions() {

        int previousSpotPosX = refUrinal.getWorldPosX();
        int previousSpotPosY = refUrinal.getWorldPosY();

        // The rotation's tile deltas times 100, halved: a delta of 1 gives 50 per slot.
        int deltaXPerSlot = (int) ((refUrinal.rotation.queueTileDeltaCol * 100) * 0.5f);
        int deltaYPerSlot = (int) ((refUrinal.rotation.queueTileDeltaLine * 100) * 0.5f);

        //leave more room in front of the urinal when a janitor is cleaning it
        if (UrinalCurrentMatch.getInstance().hasJanitorCleaningUrinal(refUrinal)) {
            previousSpotPosX += (deltaXPerSlot * 1.5f);
            previousSpotPosY += (deltaYPerSlot * 1.5f);
        } else {
            previousSpotPosX += (deltaXPerSlot * 0.5f);
            previousSpotPosY += (deltaYPerSlot * 0.5f);
        }

        // Positions are set for every spot, occupied or not.
        for (int i = 0 ; i < 3 ; i++) {
            queueSpots[i].worldPosX = previousSpotPosX + deltaXPerSlot;
            queueSpots[i].worldPosY = previousSpotPosY + deltaYPerSlot;

            previousSpotPosX =  queueSpots[i].worldPosX;
            previousSpotPosY =  queueSpots[i].worldPosY;
        }
    }

    private void shrinkQueueToLeftIfApplicable() {
        //try shrink 4 times
        for (int i = 0 ; i < 4 ; i++) {
            for (int j = 2 ; j >= 1 ; j--) {
                if (queueSpots[j-1].mijaoOnSpot == null) {
                    queueSpots[j-1].mijaoOnSpot = queueSpots[j].mijaoOnSpot;
                    queueSpots[j].mijaoOnSpot = null;
                }
            }
        }
    }

    public void removeMijaoFromQueueIfApplicable(UrinalPersonMijao refMijao) {
        //remove if already added
        for (int i = 0; i < 3; i++) {
            if (queueSpots[i].mijaoOnSpot == refMijao) {
                queueSpots[i].mijaoOnSpot = null;
            }
        }
        shrinkQueueToLeftIfApplicable();
    }

    public boolean hasFreeSpot() {
        return getCountOfEmptySpots() > 0;
    }

    public int getCountOfEmptySpots() {
        int countSpots = 0;
        for (UrinalQueueSpot spot : queueSpots) {
            if (spot.mijaoOnSpot == null) {
                countSpots++;
            }
        }
        return countSpots;
    }

    public UrinalQueueSpot getQueueSpotForMijao(UrinalPersonMijao refMijao) {
        for (UrinalQueueSpot spot : queueSpots) {
            if (spot.mijaoOnSpot == refMijao) {
                return spot;
            }
        }
        return null;
    }

    public UrinalPersonMijao getNextMijaoOfQueue() {
        // Front of the queue, or null when it is empty.
        return queueSpots[0].mijaoOnSpot;
    }

    public void clearQueue() {
        for (int i = 0; i < queueSpots.length ; i++) {
            if (queueSpots[i].mijaoOnSpot != null) {
                queueSpots[i].mijaoOnSpot = null;
            }
        }
    }

}
