/*
 * A rat that appears 100 units outside either horizontal side of the play area, at a random height
 * inside the unlocked toilet rows. It is moved by its own move state machine through tick() and
 * drawn each frame with a looping animation that depends on its direction. While the rat is alive
 * and in the MOVING state, drawRat also writes ratWorldXPos and ratWorldYPos by interpolating
 * between the state machine's move start and finish. killRat marks the rat dead and swaps to a
 * fixed dead frame. It can dirty the tile, and it pulls the position halfway toward that tile's
 * center.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalTextureManager;
import com.altarex.urinal.model.entity.statemachines.UrinalRatMoveStateMachine;
import com.altarex.urinal.model.entity.statemachines.UrinalRatMoveStateType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalRat {

    protected final UrinalCurrentMatch currentMatch;
    /**
     * Match tick at construction; isExitingToilet measures the rat's age against it.
     */
    public final int startTick;

    /**
     * Slots 0–3 hold walking loops keyed by each direction's spriteDirectionIndex, and slot 4
     * holds the idle loop.
     */
    private final Animation<TextureRegion>[] ratAnims = new Animation[5];
    private TextureRegion currentRatKeyFrame;

    public int ratWorldXPos;
    public int ratWorldYPos;
    private boolean isDead = false;

    public final UrinalRatMoveStateMachine moveStateMachine;

    public UrinalRat (UrinalCurrentMatch currentMatchParam) {
        this.currentMatch = currentMatchParam;
        this.startTick = currentMatchParam.currentTimeTicks;

        UrinalTextureManager texManager = UrinalGame.getInstance().texManager;
        for (int i = 0; i < this.ratAnims.length; i++) {
            if (i < 4) {
                // Stored under spriteDirectionIndex so drawRat can index with
                // getRatDirection().spriteDirectionIndex directly.
                this.ratAnims[UrinalDirectionType.values()[i].spriteDirectionIndex] = new Animation(.3f, texManager.matchRat[UrinalDirectionType.values()[i].spriteDirectionIndex]);
                this.ratAnims[UrinalDirectionType.values()[i].spriteDirectionIndex].setPlayMode(Animation.PlayMode.LOOP);
            } else {
                this.ratAnims[i] = new Animation(.3f, texManager.matchRat[i]); // idle animation, used when not moving
                this.ratAnims[i].setPlayMode(Animation.PlayMode.LOOP);
            }
        }

        // Tile-center Y of the first and last unlocked lines, taken at column 1, bounding the
        // spawn height.
        final int minValidYPos = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatchParam.getToiletUnlockedAreaLineStart(), 1);
        final int maxValidYPos = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatchParam.getToiletUnlockedAreaLineEnd(), 1);
        final int dif = maxValidYPos - minValidYPos;

        // nextInt(2)*600 yields 0 or 600; the branches below turn these into -100 or 700.
        ratWorldXPos = currentMatchParam.rand.nextInt(2) * 600;
        if (ratWorldXPos == 0) {
            ratWorldXPos -= 100;
        } else {
            ratWorldXPos += 100;
        }
        // Picks a height in [minValidYPos, maxValidYPos); nextInt needs dif > 0, otherwise it
        // throws IllegalArgumentException.
        ratWorldYPos = currentMatchParam.rand.nextInt(dif) + minValidYPos;
        // Built after the spawn position is set, since the machine receives this rat.
        this.moveStateMachine = new UrinalRatMoveStateMachine(this, currentMatchParam);
    }

    public boolean isExitingToilet() {
        // Strictly greater: false at exactly startTick + 200, true from the following tick.
        return currentMatch.currentTimeTicks > startTick + 200;
    }

    public void tick() {
        moveStateMachine.tick();
    }

    private UrinalDirectionType getRatDirection() {
        // Direction comes from the vector to the state machine's target, not from the last step
        // taken.
        final float movingDeltaX = moveStateMachine.getTargetDestinationXPos() - ratWorldXPos;
        final float movingDeltaY = moveStateMachine.getTargetDestinationYPos() - ratWorldYPos;
        return UrinalDirectionType.getDirectionFromMoveDeltas(movingDeltaX, movingDeltaY);
    }

    public void killRat(boolean isSecretKill) {
        isDead = true;
        // drawRat only replaces the frame while alive, so this dead frame stays for good.
        this.currentRatKeyFrame = new TextureRegion(UrinalGame.getInstance().texManager.matchRatDead);
        if (!isSecretKill) {
            // A non-secret kill adds 40 to the dirt level of the tile the rat is on.
            int oldDirtLevel = currentMatch.getTileDirtLevelPercent(this.getTileLine(), this.getTileCol());
            currentMatch.setTileDirtLevel(this.getTileLine(), this.getTileCol(), oldDirtLevel + 40, true);
        }

        UrinalGame.getInstance().soundManager.playKillRatSound();

        // Tile is read before the position moves below, so the snap targets the tile the rat died
        // on.
        final int ratTileLine = this.getTileLine();
        final int ratTileCol = this.getTileCol();
        final int ratPosX = UrinalUtil.convertTilePositionToWorldTileCenterX(ratTileLine, ratTileCol);
        final int ratPosY = UrinalUtil.convertTilePositionToWorldTileCenterY(ratTileLine, ratTileCol);

        // Moves halfway toward the tile center with truncating division, e.g. x 131 with center
        // 150 gives 140.
        this.ratWorldXPos = (ratWorldXPos + ratPosX)/2;
        this.ratWorldYPos = (ratWorldYPos + ratPosY)/2;
    }

    public int getTileLine() {
        return UrinalUtil.convertWorldPositionToLine(ratWorldXPos, ratWorldYPos);
    }

    public int getTileCol() {
        return UrinalUtil.convertWorldPositionToCol(ratWorldXPos, ratWorldYPos);
    }

    public boolean isDead() {
        return isDead;
    }

    public void drawRat(SpriteBatch matchWorldBatch) {

        boolean updateKeyFrame = false;

        // Position = start + (finish - start) * progress; e.g. start 100, finish 200, progress
        // 0.25 gives 125, truncated by the int cast.
        if (this.moveStateMachine.getCurrentState() == UrinalRatMoveStateType.MOVING && !this.isDead()) {
            final float factorMovement = moveStateMachine.getStateProgressFactor();
            final float newPosWorldX = this.moveStateMachine.moveStartWorldXPos + ((this.moveStateMachine.moveFinishWorldXPos - this.moveStateMachine.moveStartWorldXPos) * factorMovement);
            final float newPosWorldY = this.moveStateMachine.moveStartWorldYPos + ((this.moveStateMachine.moveFinishWorldYPos - this.moveStateMachine.moveStartWorldYPos) * factorMovement);
            this.ratWorldXPos = (int) newPosWorldX;
            this.ratWorldYPos = (int) newPosWorldY;
        }

        // True whenever the rat is alive; a dead rat keeps the frame chosen by killRat.
        if (this.currentRatKeyFrame == null || !this.isDead()) {
            updateKeyFrame = true;
        }

        if (updateKeyFrame && !this.isDead()) {
            // Idle slot unless the rat is MOVING.
            int direct = 4;
            if (this.moveStateMachine.getCurrentState() == UrinalRatMoveStateType.MOVING) {
                direct = this.getRatDirection().spriteDirectionIndex;
            }
            // Frame time is the match clock, so all rats animate in phase.
            currentRatKeyFrame = ratAnims[direct].getKeyFrame(currentMatch.totalMatchTimeSeconds);
        }

        // The 51x51 sprite is offset by 25 so it sits about centered on the world position;
        // getSize reports the same 51.
        matchWorldBatch.draw(currentRatKeyFrame, this.ratWorldXPos - 25, this.ratWorldYPos - 25, 51, 51);
    }

    public float getSize() {
        return 51;
    }

}
