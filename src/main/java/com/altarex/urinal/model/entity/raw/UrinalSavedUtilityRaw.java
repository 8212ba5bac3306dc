/*
 * Immutable record of a saved placed utility: its type, grid line and column, and facing
 * direction. Each is stored exactly as passed, with no null or bounds checks.
 */
package com.altarex.urinal.model.entity.raw;

import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalUtilityType;

public class UrinalSavedUtilityRaw {
    
    public final UrinalUtilityType utilType;
    public final int posLine;
    public final int posCol;
    public final UrinalDirectionType rotation;
    
    public UrinalSavedUtilityRaw(UrinalUtilityType utilTypeObj, int pos_line, int pos_col, UrinalDirectionType rotation) {
        this.utilType = utilTypeObj;
        this.posLine = pos_line;
        this.posCol = pos_col;
        this.rotation = rotation;
    }
}
