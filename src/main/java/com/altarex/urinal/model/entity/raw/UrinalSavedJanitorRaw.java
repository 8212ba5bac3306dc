/*
 * Immutable pair of a saved janitor's base line and column, copied unchanged from the constructor.
 */
package com.altarex.urinal.model.entity.raw;

public class UrinalSavedJanitorRaw {

    public final int baseLine;
    public final int baseCol;

    public UrinalSavedJanitorRaw(int baseLine, int baseCol) {
        this.baseLine = baseLine;
        this.baseCol = baseCol;
    }
}
