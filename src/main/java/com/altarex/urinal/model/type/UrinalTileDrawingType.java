/*
 * Tile kinds for drawing; only BUILDABLE_FLOOR allows building, and carpet does not.
 */
package com.altarex.urinal.model.type;

public enum UrinalTileDrawingType {
    CARPET_NOT_BUILDABLE (false),
    BUILDABLE_FLOOR(true);

    public final boolean buildable;

    UrinalTileDrawingType(boolean buildable) {
        this.buildable = buildable;
    }
}
