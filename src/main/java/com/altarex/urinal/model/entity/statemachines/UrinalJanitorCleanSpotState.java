/*
 * The two phases of the janitor clean-spot state machine: waiting, or cleaning a tile.
 */
package com.altarex.urinal.model.entity.statemachines;

public enum UrinalJanitorCleanSpotState {

    IDLE,
    CLEANING_TILE;
}
