/*
 * Base for utilities placed on the tile grid. It holds the type, id, sprite and tile position, and
 * derives world tile-center coordinates from that position. Subclasses supply occupancy checks,
 * per-tick behaviour, drawing and the reaction to moves. setPosition stores both coordinates
 * before calling onPositionChanged. Selling only queues a command with the game's command manager,
 * and the outcome is reported through the callback.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.commands.list.UrinalCommandSellUtility;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.util.UrinalUtil;

public abstract class UrinalUtilityBase {

    /**
     * Taken from the match singleton when each utility is created.
     */
    protected final UrinalCurrentMatch currentMatch = UrinalCurrentMatch.getInstance();

    public final UrinalUtilityType type;
    public final int utilityId;

    private int positionLine;
    private int positionCol;
    public int draggingGhostWorldX;
    public int draggingGhostWorldY;

    public final Sprite utilitySprite;

    public UrinalUtilityBase(UrinalUtilityType type, int utilityId, Sprite utilitySprite) {
        this.type = type;
        this.utilityId = utilityId;
        this.utilitySprite = utilitySprite;
    }

    public void setPosition(int line, int col) {
        this.positionLine = line;
        this.positionCol = col;
        // Runs after both fields are stored so overrides see the new line and column.
        this.onPositionChanged();
    }

    public abstract boolean checkOccupiesPosition(int refLine, int refCol, boolean primaryPosition);

    public int getPositionCol() {
        return positionCol;
    }

    public int getPositionLine() {
        return positionLine;
    }

    public abstract void tick();
    public abstract void drawUtility(SpriteBatch matchWorldBatch);
    public abstract void onPositionChanged();

    public void sellUtility(UrinalResponseCallback respCallback) {
        // Returns at once; the sale happens when the command manager processes the command.
        UrinalCommandSellUtility sellUtilityCmd = new UrinalCommandSellUtility(this, respCallback);
        UrinalGame.getInstance().commandManager.addCommand(sellUtilityCmd);
    }

    /**
     * Center of the occupied tile, not the sprite's corner.
     */
    public int getWorldPosX() {
        final int posCenterX = UrinalUtil.convertTilePositionToWorldTileCenterX(this.getPositionLine(), this.getPositionCol());
        return posCenterX;
    }

    public int getWorldPosY() {
        final int posCenterY = UrinalUtil.convertTilePositionToWorldTileCenterY(this.getPositionLine(), this.getPositionCol());
        return posCenterY;
    }

}
