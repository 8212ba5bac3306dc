/*
 * One floor tile at a fixed line and column, with optional floor and baseboard sprites and a dirt
 * level that getDirtLevelBlock buckets into three stages. isJanitorCleanSpot scans the janitors of
 * the shared current match for a pending cleaning target on this tile.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.altarex.urinal.model.type.UrinalTileDrawingType;

public class UrinalMapTile {

    public final UrinalTileDrawingType tileType;
    public final int tileLine;
    public final int tileCol;

    public Sprite floorSprite;
    public Sprite baseboardSprite;
    private int dirtLevel;

    public UrinalMapTile(UrinalTileDrawingType tileType, int tileLine, int tileCol) {
        this.tileType = tileType;
        this.tileLine = tileLine;
        this.tileCol = tileCol;

        this.floorSprite = null;
        this.baseboardSprite = null;
    }

    /**
     * Buckets dirt as 0 below 36, 1 from 36 to 75, and 2 from 76 up; for example, 50 gives 1 and
     * 80 gives 2. Negative values fall into 0.
     */
    public int getDirtLevelBlock() {

        final int dirtLevelBlock;
        if (dirtLevel >= 76) {
            dirtLevelBlock = 2;
        } else if (dirtLevel >= 36) {
            dirtLevelBlock = 1;
        } else {
            dirtLevelBlock = 0;
        }

        return dirtLevelBlock;
    }

    public int getDirtLevel() {
        return dirtLevel;
    }

    public void setDirtLevel(int dirtLevel) {
        this.dirtLevel = dirtLevel;
    }

    /**
     * True when some janitor has a clean spot on this tile whose cleaning has not started. Null
     * entries and spots with a start tick above 0 are skipped.
     */
    public boolean isJanitorCleanSpot() {

        boolean isJanitorTile = false;

        final UrinalCurrentMatch curMatch = UrinalCurrentMatch.getInstance();

        loopJanitors:
        for (UrinalPersonJanitor janitor : curMatch.janitors) {

            for (UrinalJanitorCleanSpot cleanSpot : janitor.getAllCleanSpots()) {
                if (cleanSpot == null) {
                    continue;
                } else if (cleanSpot.startedCleaningTick > 0) {
                    continue;
                }

                if (cleanSpot.cleanLine == tileLine && cleanSpot.cleanCol == tileCol) {
                    isJanitorTile = true;
                    // The labeled break leaves both loops at the first match, since one match
                    // decides the result.
                    break loopJanitors;
                }
            }
        }

        return isJanitorTile;
    }

}
