/*
 * Models one urinal on the match tile grid and draws it as a sprite, with a looping music overlay
 * at upgrade level 3 and up, plus a floor queue sprite carrying three animated arrow sprites.
 * Rotation picks the next direction whose queue tile is buildable and whose entrance tile, two
 * steps out, is inside the unlocked area and free of other utilities. onPositionChanged rebuilds
 * the urinal, queue and arrow positions from the tile and rotation. Each tick clears a finished
 * user and then pulls the person on queue spot 0 in. The static urinalLevel is shared by every
 * instance and chooses textures and the music overlay.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalTextureManager;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalUtilityUrinal extends UrinalUtilityBase {

    /**
     * Shared by all urinals and refreshed only through updateLevel; read whenever a texture is
     * chosen and when deciding whether to draw the music overlay.
     */
    public static int urinalLevel = 1;
    /**
     * Each arrow shows one of four frames, staggered so that arrow i shows frame (k + i) % 4.
     */
    public final Sprite[] arrowsSprite = new Sprite[3];
    /**
     * Index 0 is used for top and bottom rotations, index 1 for left and right.
     */
    private final Animation<TextureRegion>[] musicAnims = new Animation[2];
    /**
     * Cleared in tick once the person has finished or is no longer INSIDE_TOILET, which frees the
     * urinal for queue spot 0.
     */
    public UrinalPersonMijao currentMijaoMijating;
    public UrinalDirectionType rotation;
    /**
     * Holds the last dirt value applied to the texture; a tile dirt of 1 is stored as 2.
     */
    public int dirtLevel = 0;
    /**
     * When this flag or the next one is true, drawQueueFloor tints the queue red.
     */
    public boolean isEntranceBlocked = false;
    public boolean isPathfindingUnreachable = false;
    public int lastSentMijaoToThisQueueTicks = 0;
    public final Sprite queueSprite;
    public final UrinalQueue queue;
    private TextureRegion currentMusicKeyFrame;
    private boolean animateArrows = true;
    private int arrowKeyFrame = 0;
    /**
     * Wall-clock time in milliseconds of the last arrow frame advance.
     */
    private long lastArrowAnimationMs;

    public UrinalUtilityUrinal(int id, UrinalDirectionType direction, int line, int col) {
        // The first texture uses the current static level and dirt 0; updateUrinalSpriteIfNeeded
        // and rotation replace it later.
        super(UrinalUtilityType.URINAL, id, new Sprite(UrinalGame.getInstance().texManager.getUrinalTexture(direction, urinalLevel, 0)));
        updateLevel();
        this.rotation = direction;

        this.queue = new UrinalQueue(this);
        utilitySprite.setSize(70, 81);

        //texture
        UrinalTextureManager texManager = UrinalGame.getInstance().texManager;
        // The queue sprite is 100 by 200 with its origin at (50, 50), the centre of its first
        // 100-pixel cell, so rotating it pivots about the urinal's own tile and swings the second
        // cell onto the adjacent queue tile.
        queueSprite = new Sprite(texManager.matchUrinalQueue);
        queueSprite.setSize(100, 200);
        queueSprite.setOrigin(50, 50);

        for (int i = 0; i < 3; i++) {
            arrowsSprite[i] = new Sprite(texManager.matchUrinalQueueArrows.get(i));
            // Arrows are 40% of the queue width wide and 78% as tall as wide: 40 by 31.2 for a
            // 100-wide queue.
            arrowsSprite[i].setSize(queueSprite.getWidth() * 0.40f, queueSprite.getWidth() * 0.40f * 0.78f);
            // Initial stacking relative to a queue sprite still at the origin: x = (100 - 40) / 2
            // = 30, and arrow i sits at y = 90 + i * 32.76.
            arrowsSprite[i].setPosition(queueSprite.getX() + (queueSprite.getWidth() - arrowsSprite[i].getWidth()) / 2,
                    queueSprite.getY() + queueSprite.getHeight() * 0.45f + (i * (arrowsSprite[i].getHeight() * 1.05f)));
            arrowsSprite[i].setOriginCenter();
        }

        // Starting the timer here means the first frame advance waits a full 200 ms.
        lastArrowAnimationMs = System.currentTimeMillis();

        //anims
        for (int i = 0; i < musicAnims.length; i++) {
            // 0.2 seconds per frame, looped.
            musicAnims[i] = new Animation(0.2f, texManager.matchUrinalMusicAnim[i]);
            musicAnims[i].setPlayMode(Animation.PlayMode.LOOP);
        }

        setPosition(line, col);
    }

    @Override
    public void drawUtility(SpriteBatch matchWorldBatch) {
        // A bottom-facing urinal gets the overlay underneath its sprite; every other rotation gets
        // it on top.
        if (rotation == UrinalDirectionType.BOTTOM) {
            drawMusicAnimIfNeeded(matchWorldBatch);
        }

        utilitySprite.draw(matchWorldBatch);

        if (rotation != UrinalDirectionType.BOTTOM) {
            drawMusicAnimIfNeeded(matchWorldBatch);
        }
    }

    /* DECORATION MUSIC BELLOW */
    private void drawMusicAnimIfNeeded(SpriteBatch matchWorldBatch) {
        // Only upgrade levels 3 and above show the overlay.
        if (urinalLevel > 2) {
            currentMusicKeyFrame = getMusicKeyFrame();
            // Left and right share one frame sequence, and LEFT mirrors it horizontally.
            boolean flipX = (rotation == UrinalDirectionType.LEFT);
            if (currentMusicKeyFrame != null) {
                // The frame is stretched over the urinal sprite's bounds, so it follows any later
                // reposition or nudge.
                matchWorldBatch.draw(currentMusicKeyFrame.getTexture(), utilitySprite.getX(), utilitySprite.getY(),
                        utilitySprite.getWidth(), utilitySprite.getHeight()
                        , currentMusicKeyFrame.getRegionX(), currentMusicKeyFrame.getRegionY(), currentMusicKeyFrame.getRegionWidth(), currentMusicKeyFrame.getRegionHeight(),
                        flipX, false);
            }
        }
    }

    private TextureRegion getMusicKeyFrame() {
        if (rotation == UrinalDirectionType.LEFT || rotation == UrinalDirectionType.RIGHT) {
            // The frame is keyed on match elapsed time, so every urinal of the same orientation
            // animates in step; at 1.1 s the frame index is 5 before looping wraps it.
            return musicAnims[1].getKeyFrame(currentMatch.totalMatchTimeSeconds, true);
        } else {
            return musicAnims[0].getKeyFrame(currentMatch.totalMatchTimeSeconds, true);
        }
    }

    /**
     * Tries the other directions in reverse enum order and keeps the first that passes. If none
     * passes, rotation stays unchanged, but the sprites are still repositioned at the end.
     */
    public void rotateToNextDirectionIfPossible(UrinalCurrentMatch currentMatch, boolean movingUrinal) {

        int oldDirectionVal = rotation.ordinal();

        for (int i = 1; i < 4; i++) {
            // Adding the enum length before subtracting keeps the index non-negative; with four
            // values and ordinal 0, i = 1 gives (0 + 4 - 1) % 4 = 3.
            int newDirectionVal = (oldDirectionVal + UrinalDirectionType.values().length - i) % UrinalDirectionType.values().length;
            UrinalDirectionType newDirectionType = UrinalDirectionType.values()[newDirectionVal];

            // we need to test 2 things:
            // tile1: where the queue of this new rotation will be
            // tile2: where the mijao will enter the unlocked area, so the new rotation does not block the entrance

            //tile1
            final int queueTileLine = getPositionLine() + newDirectionType.queueTileDeltaLine;
            // The queue tile is one delta step from the urinal.
            final int queueTileCol = getPositionCol() + newDirectionType.queueTileDeltaCol;

            //tile2
            if (!movingUrinal) {
                // When the urinal is being moved, the entrance checks are skipped and only the
                // queue tile must be buildable.
                final int innerToiletLineMin = currentMatch.getToiletUnlockedAreaLineStart();
                final int innerToiletLineMax = currentMatch.getToiletUnlockedAreaLineEnd();
                // The entrance lies two delta steps out, just past the queue tile.
                final int entranceLine = getPositionLine() + (newDirectionType.queueTileDeltaLine * 2);
                final int entranceCol = getPositionCol() + (newDirectionType.queueTileDeltaCol * 2);

                boolean hasWallOnEntrance = false;
                boolean hasUtilityOnEntrance = false;

                if (entranceLine < innerToiletLineMin || entranceLine > innerToiletLineMax) {
                    hasWallOnEntrance = true;
                }
                // Only columns 1 to 5 count as open; column 0 and column 6 or more count as wall.
                if (entranceCol <= 0 || entranceCol >= 6) {
                    hasWallOnEntrance = true;
                }
                if (hasWallOnEntrance) {
                    continue;
                }
                if (currentMatch.getUtilityByPosition(entranceLine, entranceCol, null) != null) {
                    //the utility found on the entrance may be this urinal itself, which does not block it
                    if (this != currentMatch.getUtilityByPosition(entranceLine, entranceCol, null)) {
                        hasUtilityOnEntrance = true;
                    }
                }
                if (hasUtilityOnEntrance) {
                    continue;
                }
            }

            // The candidate queue tile must accept building.
            boolean testSuccess = currentMatch.isTileValidForBuilding(queueTileLine, queueTileCol);
            if (testSuccess) {
                rotation = newDirectionType;
                // The new texture takes the dirt block level of the urinal's own tile.
                utilitySprite.setRegion(UrinalGame.getInstance().texManager.getUrinalTexture(newDirectionType, urinalLevel,
                        currentMatch.tilesMap[getPositionLine()][getPositionCol()].getDirtLevelBlock()));
                break;
            } else {
                //we have to check for possible janitors to remove before we do the rotation
                final UrinalPersonJanitor janitorOnPosition = currentMatch.getJanitorByBasePosition(queueTileLine, queueTileCol);
                if (janitorOnPosition != null) {
                    janitorOnPosition.tryToMoveJanitorBaseToTwoTilesAway();
                }

                //we run the test again to see if we still should rotate
                testSuccess = currentMatch.isTileValidForBuilding(queueTileLine, queueTileCol);
                if (testSuccess) {
                    rotation = newDirectionType;
                    utilitySprite.setRegion(UrinalGame.getInstance().texManager.getUrinalTexture(newDirectionType, urinalLevel,
                            currentMatch.tilesMap[getPositionLine()][getPositionCol()].getDirtLevelBlock()));
                    break;
                }
            }
        }

        // Called even when rotation did not change, so the sprites are always realigned.
        onPositionChanged();
    }

    @Override
    public int getWorldPosX() {
        // The rotation's factor times 100 gives an offset inside a 100-pixel tile; a factor of 0.5
        // gives 50, which added to the tile start (centre minus 50) lands on the tile centre.
        int posXInTile = (int) (rotation.factorInTileX * 100);
        int tileStartX = UrinalUtil.convertTilePositionToWorldTileCenterX(getPositionLine(), getPositionCol()) - 50;
        return tileStartX + posXInTile;
    }

    @Override
    public int getWorldPosY() {
        int posYInTile = (int) (rotation.factorInTileY * 100);
        int tileStartY = UrinalUtil.convertTilePositionToWorldTileCenterY(getPositionLine(), getPositionCol()) - 50;
        return tileStartY + posYInTile;
    }

    @Override
    public void onPositionChanged() {
        //calculate the urinal position in world coord
        utilitySprite.setPosition(getWorldPosX() - (utilitySprite.getWidth() / 2f), getWorldPosY() - (utilitySprite.getHeight() / 2f));

        //now the queue
        final int worldTileCenterX = UrinalUtil.convertTilePositionToWorldTileCenterX(getPositionLine(), getPositionCol());
        final int worldTileCenterY = UrinalUtil.convertTilePositionToWorldTileCenterY(getPositionLine(), getPositionCol());
        queueSprite.setPosition(worldTileCenterX - 50, worldTileCenterY - 50);
        // In column 5 with a right-facing rotation, the urinal is shifted 3 pixels left and the
        // queue 8 pixels left.
        if (getPositionCol() == 5 && rotation == UrinalDirectionType.RIGHT) {
            utilitySprite.setX(utilitySprite.getX() - 3);
            queueSprite.setX(queueSprite.getX() - 8);
        }
        // Rotates about the (50, 50) origin set in the constructor.
        queueSprite.setRotation(rotation.rotDegrees);

        //arrows
        updateArrowsPositio(this.rotation);
    }

    /**
     * Places each arrow from the unrotated queue bounds according to direction, 1.20 arrow heights
     * apart, then turns it; for BOTTOM, arrow i sits at queueY + 80 + i * 37.44.
     */
    private void updateArrowsPositio(UrinalDirectionType rotation) {
        for (int i = 0; i < 3; i++) {
            switch (rotation) {
                case BOTTOM:
                    arrowsSprite[i].setPosition(
                            queueSprite.getX() + (queueSprite.getWidth() - arrowsSprite[i].getWidth()) / 2,
                            queueSprite.getY() + queueSprite.getHeight() * 0.40f + i * (arrowsSprite[i].getHeight() * 1.20f)
                    );
                    break;
                case TOP:
                    arrowsSprite[i].setPosition(
                            queueSprite.getX() + (queueSprite.getWidth() - arrowsSprite[i].getWidth()) / 2,
                            queueSprite.getY() - queueSprite.getHeight() * (0.03f) - i * (arrowsSprite[i].getHeight() * 1.20f)
                    );
                    break;
                case LEFT:
                    arrowsSprite[i].setPosition(
                            queueSprite.getX() + queueSprite.getHeight() * 0.40f + i * (arrowsSprite[i].getHeight() * 1.20f),
                            queueSprite.getY() + 5 + (queueSprite.getWidth() - arrowsSprite[i].getWidth()) / 2
                    );
                    break;
                case RIGHT:
                    arrowsSprite[i].setPosition(
                            queueSprite.getX() - queueSprite.getHeight() * 0.1f - i * (arrowsSprite[i].getHeight() * 1.20f),
                            queueSprite.getY() + 5 + (queueSprite.getWidth() - arrowsSprite[i].getWidth()) / 2
                    );
                    break;
            }
            // rotate is relative, so the angle is reset first; otherwise repeated calls would add
            // up.
            arrowsSprite[i].setRotation(0);
            arrowsSprite[i].rotate(rotation.rotDegrees);
        }
    }

    /**
     * Clearing a finished user first lets queue spot 0 move in on the same tick.
     */
    @Override
    public void tick() {
        //check if the mijado entered urinal ended mijating and has left
        checkIfCurrentMijadaEnded();

        //if there is no mijao mijating we check on the queue to see if we should send a mijao from it to the urinal
        checkIfNextMijaoCanEnterUrinal();
    }

    private void checkIfCurrentMijadaEnded() {

        if (currentMijaoMijating != null) {
            // A person who has left the INSIDE_TOILET state is released even if not marked as
            // finished.
            if (currentMijaoMijating.hasMijated || currentMijaoMijating.getCurrentState() != UrinalPersonState.INSIDE_TOILET) {
                currentMijaoMijating = null;
            }
        }
    }

    private void checkIfNextMijaoCanEnterUrinal() {
        if (currentMijaoMijating == null) {
            // Only spot 0 is considered; the person there is told to leave the queue and enter.
            final UrinalQueueSpot nextQueueSpot = queue.queueSpots[0];
            if (nextQueueSpot.mijaoOnSpot != null) {
                currentMijaoMijating = nextQueueSpot.mijaoOnSpot;
                currentMijaoMijating.mijaoExitQueueAndEnterMictorio();
            }
        }
    }

    /**
     * Mismatches are only logged; the slot is cleared in every case.
     */
    public void removeMijaoFromMijatingUrinal(UrinalPersonMijao debugMijao) {
        if (currentMijaoMijating == null) {
            Gdx.app.log(this.getClass().getName(), "removeMijaoFromMijatingUrinal: ERROR!!!!!!!!! NULL?? shouldnt be null");
        }
        if (currentMijaoMijating != debugMijao) {
            Gdx.app.log(this.getClass().getName(), "removeMijaoFromMijatingUrinal: ERROR!!!!!!!!! urinal.mijaoMijating != mijao.urinalMijating");
        }
        currentMijaoMijating = null;
    }

    /**
     * Unlike the tick path, this takes spot 0 out of the queue directly instead of calling
     * mijaoExitQueueAndEnterMictorio.
     */
    public void migrateNextMijaoFromQueueToUrinal() {
        final UrinalQueueSpot nextQueueSpot = queue.queueSpots[0];
        if (nextQueueSpot.mijaoOnSpot == null) {
            Gdx.app.log(this.getClass().getName(), "migrateNextMijaoFromQueueToUrinal: error - no mijao on 1st position of queue");
        } else {
            currentMijaoMijating = nextQueueSpot.mijaoOnSpot;
            queue.removeMijaoFromQueueIfApplicable(currentMijaoMijating);
        }
    }

    /**
     * Empties the user slot and then the whole queue.
     */
    public void removeAllMijoesFromQueueAndMijating() {
        if (currentMijaoMijating != null) {
            currentMijaoMijating = null;
        }
        queue.clearQueue();
    }

    public int getQueueTileDeltaLine() {
        return rotation.queueTileDeltaLine;
    }

    public int getQueueTileDeltaCol() {
        return rotation.queueTileDeltaCol;
    }

    @Override
    public boolean checkOccupiesPosition(int refLine, int refCol, boolean primaryPosition) {
        boolean occupies = true;
        if (refLine != getPositionLine() || refCol != getPositionCol()) {
            if (primaryPosition) {
                occupies = false;
            } else {
                if (refLine != getPositionLine() + getQueueTileDeltaLine() || refCol != getPositionCol() + getQueueTileDeltaCol()) {
                    occupies = false;
                }
            }
        }
        return occupies;
    }

    public void updateUrinalSpriteIfNeeded(int tileDirt) {

        // Dirt 1 is promoted to 2, so no texture is ever requested for dirt 1.
        if (tileDirt == 1) {
            tileDirt = 2;
        }

        // The region is swapped only when the stored dirt differs, which avoids a texture lookup
        // on every call.
        if (dirtLevel != tileDirt) {
            dirtLevel = tileDirt;

            utilitySprite.setRegion(UrinalGame.getInstance().texManager.getUrinalTexture(rotation, urinalLevel, dirtLevel));
        }
    }

    public void drawQueueFloor(SpriteBatch matchWorldBatch) {
        if (isEntranceBlocked || isPathfindingUnreachable) {
            queueSprite.setColor(Color.RED);
        } else {
            queueSprite.setColor(Color.WHITE);
        }
        queueSprite.draw(matchWorldBatch);

        //BELLOW: WE HAVE TO MAKE THE QUEUE ARROWS DISAPPEAR OVER TIME, SO WE FIRST UPDATE THE ANIMATION AND DRAW IN A GRADIENT ALPHA
        updateArrowsAnimationIfNeeded();

        // If reading the current level throws, level 1 is kept and the arrows stay fully opaque.
        int levelNumber = 1;
        try {
            levelNumber = currentMatch.getCurrentLevel().levelNumber;
        } catch (Exception e) {
        }

        float levelAlphaModulation;
        // Arrows fade as levels rise: level 5 draws them at 0.70 alpha and level 10 or higher at
        // 0.20.
        if (levelNumber <= 3) {
            levelAlphaModulation = 1f;
        } else if (levelNumber <= 6) {
            levelAlphaModulation = 0.70f;
        } else if (levelNumber <= 9) {
            levelAlphaModulation = 0.40f;
        } else {
            levelAlphaModulation = 0.20f;
        }

        for (int i = 0; i < 3; i++) {
            arrowsSprite[i].draw(matchWorldBatch, levelAlphaModulation);
        }
    }

    private void updateArrowsAnimationIfNeeded() {
        // Advances at most once per 200 ms of wall clock, whatever the frame rate.
        if (animateArrows && lastArrowAnimationMs + 200 <= System.currentTimeMillis()) {
            UrinalTextureManager texManager = UrinalGame.getInstance().texManager;
            if (texManager.matchUrinalQueueArrows != null) {
                // The frame index cycles 0 to 3; with k = 3, the arrows show frames 3, 0 and 1.
                arrowKeyFrame = (arrowKeyFrame + 1) % 4;
                for (int i = 0; i < 3; i++) {
                    arrowsSprite[i].setRegion(texManager.matchUrinalQueueArrows.get((arrowKeyFrame + i) % 4));
                }
                lastArrowAnimationMs = System.currentTimeMillis();
            }
        }
    }

    /**
     * Freezes the arrows on frames 0, 1 and 2.
     */
    public void disableArrowsAnimation() {
        animateArrows = false;
        arrowKeyFrame = 0;
        UrinalTextureManager texManager = UrinalGame.getInstance().texManager;
        if (texManager.matchUrinalQueueArrows != null) {
            for (int i = 0; i < 3; i++) {
                arrowsSprite[i].setRegion(texManager.matchUrinalQueueArrows.get((arrowKeyFrame + i) % 4));
            }
        }
    }

    /**
     * Resumes from the frame left by disableArrowsAnimation, so the next due advance shows frame
     * 1.
     */
    public void enableArrowsAnimation() {
        animateArrows = true;
    }

    public static void updateLevel() {
        // Because the field is static, this affects the next texture chosen by every urinal;
        // sprites already set keep their region until set again.
        urinalLevel = UrinalCurrentMatch.getInstance().getUpgradeLevel(UrinalUpgradeType.URINAL);
    }

    public int getEntranceTileLine() {
        // Uses the same two-step offset as the entrance test in rotateToNextDirectionIfPossible.
        return getPositionLine() + (rotation.queueTileDeltaLine * 2);
    }

    public int getEntranceTileCol() {
        return getPositionCol() + (rotation.queueTileDeltaCol * 2);
    }

    public void setEntranceQueueBlocked(boolean isEntranceBlocked) {
        this.isEntranceBlocked = isEntranceBlocked;
    }
}
