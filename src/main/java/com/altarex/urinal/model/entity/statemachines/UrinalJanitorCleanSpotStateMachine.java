/*
 * Drives a janitor's cleaning of individual tiles and advances by one tick() call per game tick.
 * While idle, it starts cleaning once the janitor has stopped moving on the tile of its next clean
 * spot. While cleaning, it waits out a duration fixed at the start, then zeroes that tile's dirt
 * and removes the spot. Any movement, missing spot or tile mismatch aborts back to idle. Each
 * transition also updates the janitor's remembered urinal and last-cleaned position, and asks that
 * urinal's queue to recalculate its spot positions.
 */
package com.altarex.urinal.model.entity.statemachines;

import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalJanitorCleanSpot;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalUtilityType;

public class UrinalJanitorCleanSpotStateMachine {
    
    /**
     * Starts as IDLE; only the three private transition methods change it, and each of them also
     * sets or resets the two timing fields.
     */
    private UrinalJanitorCleanSpotState cleanState;
    
    private long cleanTileStartedTick;
    private long cleanDurationTicks;
    
    private final UrinalPersonJanitor refJanitor;
    private final UrinalCurrentMatch currentMatch;
    
    public UrinalJanitorCleanSpotStateMachine(UrinalPersonJanitor refJanitor, UrinalCurrentMatch currentMatch) {
        
        this.cleanState = UrinalJanitorCleanSpotState.IDLE;
        
        this.refJanitor = refJanitor;
        this.currentMatch = currentMatch;
    }

    /**
     * Cleaning never starts and finishes in the same call: the IDLE branch only enters
     * CLEANING_TILE, and completion is checked on a later tick.
     */
    public void tick() {
        
        if (cleanState == UrinalJanitorCleanSpotState.IDLE) {
            
            if (refJanitor.moveStateMachine.hasActiveMoveDestination() == false) {
            
                UrinalJanitorCleanSpot nextCleanSpot = refJanitor.getNextCleanSpot();
                if (nextCleanSpot != null) {
                
                    if (nextCleanSpot.cleanLine == refJanitor.getCurrentTileLine() &&
                        nextCleanSpot.cleanCol == refJanitor.getCurrentTileCol()) {

                        startCleaningCurrentTile();
                    }
                }
            }
        }
        else if (cleanState == UrinalJanitorCleanSpotState.CLEANING_TILE) {
            
            // A new move destination cancels the clean at once, even if the duration has already
            // elapsed.
            if (refJanitor.moveStateMachine.hasActiveMoveDestination()) {

                resetCurrentCleanToIdle();
            }
            else {
                UrinalJanitorCleanSpot nextCleanSpot = refJanitor.getNextCleanSpot();
                if (nextCleanSpot == null) {

                    resetCurrentCleanToIdle();
                }
                else {
                    if (nextCleanSpot.cleanLine == refJanitor.getCurrentTileLine() &&
                        nextCleanSpot.cleanCol == refJanitor.getCurrentTileCol()) {

                        // Example: a clean started at tick 100 with a 30-tick duration finishes on
                        // the first tick whose currentTimeTicks is 130 or more. With a duration of
                        // 0, it finishes on the next tick that still finds the janitor in place.
                        if (cleanTileStartedTick + cleanDurationTicks <= currentMatch.currentTimeTicks) {
                            finishedCleaningCurrentSpot(nextCleanSpot);
                        }
                    }
                    else {
                        resetCurrentCleanToIdle();
                    }
                }
            }
        }
    }
    
    private void finishedCleaningCurrentSpot(UrinalJanitorCleanSpot refCleanSpot) {
        
        // The urinal reference is read and the field cleared before the queue is recalculated, so
        // if the recalculation reads the janitor's field it already sees null.
        UrinalUtilityUrinal lastUrinal = refJanitor.lastUrinalCleaned;

        refJanitor.lastUrinalCleaned = null;
        if (lastUrinal != null) {
            lastUrinal.queue.recalculateSpotPositions();
        }

        cleanState = UrinalJanitorCleanSpotState.IDLE;
        cleanTileStartedTick = 0;
        cleanDurationTicks = 0;
        
        // The finished coordinates are kept as the last cleaned spot, unlike on the abort path,
        // and only then is the spot removed from the janitor's list.
        currentMatch.setTileDirtLevel(refCleanSpot.cleanLine, refCleanSpot.cleanCol, 0, false);
        refJanitor.lastCleanedSpotLine = refCleanSpot.cleanLine;
        refJanitor.lastCleanedSpotCol = refCleanSpot.cleanCol;

        refJanitor.removeCleanSpot(refCleanSpot);
    }
    
    
    private void resetCurrentCleanToIdle() {
        
        UrinalUtilityUrinal lastUrinal = refJanitor.lastUrinalCleaned;

        refJanitor.lastUrinalCleaned = null;
        if (lastUrinal != null) {
            lastUrinal.queue.recalculateSpotPositions();
        }
        
        cleanState = UrinalJanitorCleanSpotState.IDLE;
        cleanTileStartedTick = 0;
        cleanDurationTicks = 0;
        
        // -99 means no spot was just finished. Both the reset and the start write it, so only a
        // completed clean leaves real coordinates.
        refJanitor.lastCleanedSpotLine = -99;
        refJanitor.lastCleanedSpotCol = -99;
    }
    
    private void startCleaningCurrentTile() {
        
        // Looks for a urinal on the janitor's current tile. If there is none, null is stored and
        // no queue is recalculated.
        UrinalUtilityUrinal refUrinal = (UrinalUtilityUrinal)currentMatch.getUtilityByPosition(refJanitor.getCurrentTileLine(), refJanitor.getCurrentTileCol(), UrinalUtilityType.URINAL);
        refJanitor.lastUrinalCleaned = refUrinal;
        if (refUrinal != null) {
            refUrinal.queue.recalculateSpotPositions();
        }
        
        cleanState = UrinalJanitorCleanSpotState.CLEANING_TILE;
        cleanTileStartedTick = currentMatch.currentTimeTicks;
        // The duration is captured once here, so changing the janitor's clean duration mid-clean
        // does not affect the clean in progress.
        cleanDurationTicks = refJanitor.getCleanDurationTicks();
        
        refJanitor.lastCleanedSpotLine = -99;
        refJanitor.lastCleanedSpotCol = -99;
    }
    
    
    public boolean isIdle() {
        return cleanState == UrinalJanitorCleanSpotState.IDLE;
    }
    
    
    public UrinalJanitorCleanSpotState getCurrentState() {
        return cleanState;
    }
}
