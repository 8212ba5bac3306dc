/*
 * Janitor cleaning target at a fixed map line and column, recording when it was added, plus a
 * cleaning start tick and duration that are set later.
 */
package com.altarex.urinal.model.entity;

public class UrinalJanitorCleanSpot {

    public final int cleanLine;
    public final int cleanCol;
    public long startedCleaningTick; //0 = not started
    public long cleanTimeTicks;
    private final long addedTimestamp;

    public UrinalJanitorCleanSpot(long addedTimestamp, int cleanLine, int cleanCol) {
        this.addedTimestamp = addedTimestamp;
        this.cleanLine = cleanLine;
        this.cleanCol = cleanCol;
    }
}
