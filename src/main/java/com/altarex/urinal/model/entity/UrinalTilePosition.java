/*
 * Immutable pair of a tile line and column, fixed at construction.
 */
package com.altarex.urinal.model.entity;

public class UrinalTilePosition {

    public final int line;
    public final int col;

    public UrinalTilePosition(int line, int col) {
        this.line = line;
        this.col = col;
    }

}
