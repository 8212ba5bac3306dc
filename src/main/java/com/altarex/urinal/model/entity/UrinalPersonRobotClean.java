/*
 * Drives a cleaning robot that walks into the toilet, visits every tile of the unlocked area in
 * snake order, then leaves. startCleaning must run first. It sets the entry destination and fills
 * cleanSpots, which the robot clean state machine walks through getCurrentCleanDestLine/Col,
 * incrementDestinationTile and hasFinishedCleaning. Until the robot is outside, each tick advances
 * that state machine, then the inherited move state machine, then the exit check.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalTextureManager;
import com.altarex.urinal.model.entity.statemachines.UrinalRobotCleanStateMachine;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalPersonType;
import com.altarex.urinal.util.UrinalUtil;

import java.util.ArrayList;
import java.util.List;

public class UrinalPersonRobotClean extends UrinalPersonBase {

    /**
     * Time budget per cleaned tile: 60 divided by the tile count, never below 1; set by
     * startCleaning.
     */
    public float ticksPerTile;

    private TextureRegion currentRobotKeyFrame;
    public int totalCleanTilesCount;

    /**
     * Tiles to visit, in order, filled by startCleaning; currentCleanTileIndex points into it, and
     * reaching its size means cleaning is done.
     */
    private final List<UrinalTilePosition> cleanSpots = new ArrayList<UrinalTilePosition>();

    /**
     * Index 0 is the loop for vertical facing and index 1 for horizontal facing, built from rows 0
     * and 1 of matchRobot.
     */
    private final Animation<TextureRegion>[] robotAnims = new Animation[2];

    public int currentCleanTileIndex = 0;

    private final UrinalCurrentMatch currentMatch;

    private final UrinalRobotCleanStateMachine robotCleanStateMachine;

    public UrinalPersonRobotClean(UrinalCurrentMatch currentMatch) {
        super(currentMatch, UrinalPersonType.ROBOT_CLEAN, new Sprite(UrinalGame.getInstance().texManager.matchRobot[0][0]));
        this.currentMatch = currentMatch;

        this.robotCleanStateMachine = new UrinalRobotCleanStateMachine(this, currentMatch);

        //load textures
        final UrinalTextureManager texManager = UrinalGame.getInstance().texManager;
        for (int i = 0; i < robotAnims.length; i++) {
            robotAnims[i] = new Animation(0.2f, texManager.matchRobot[i]);
            robotAnims[i].setPlayMode(Animation.PlayMode.LOOP);
        }

    }

    @Override
    public int getTileWalkLengthInTicks() {
        return 2;
    }

    public void tick() {
        if (this.getCurrentState() != UrinalPersonState.OUTSIDE_TOILET_FINISHED) {
            this.robotCleanStateMachine.tick();
            this.moveStateMachine.tick();

            // Checked after moving, so the step that takes the column below zero ends the run on
            // the same tick.
            this.updateStateToOutsideIfExitingToilet();
        }


    }

    private void updateStateToOutsideIfExitingToilet() {
        if (this.getCurrentState() == UrinalPersonState.EXITING_TOILET) {
            if (this.getCurrentTileCol() < 0) {
                this.setCurrentState(UrinalPersonState.OUTSIDE_TOILET_FINISHED);
            }
        }
    }

    public void startCleaning() {

        initializePersonToEnterToilet();

        // The entry target is personEntryLine at column 1, converted by UrinalUtil into the two
        // values the pathfinding call takes.
        final int desiredEnterToiletLine = UrinalUtil.convertTilePositionToWorldTileCenterX(currentMatch.personEntryLine, 1);
        final int desiredEnterToiletCol = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.personEntryLine, 1);

        setDestinationPositionAndCalculatePathfinding(desiredEnterToiletLine, desiredEnterToiletCol, false, 1.0f);

        // Cleaning starts at the unlocked area's end line and steps down the line number, always
        // across columns 0 to 5.
        final int firstCleanLine = currentMatch.getToiletUnlockedAreaLineEnd();
        final int lastCleanLine = currentMatch.getToiletUnlockedAreaLineStart();
        final int firstCleanCol = 0;
        final int lastCleanCol = 5;

        final int activeLinesToilet = Math.abs(firstCleanLine - lastCleanLine) + 1;
        final int activeColsToilet = Math.abs(firstCleanCol - lastCleanCol) + 1;

        // Two unlocked lines give 2 × 6 = 12 tiles and ticksPerTile = 60 / 12 = 5; at 61 or more
        // tiles the budget would fall under 1 and is raised to 1.
        totalCleanTilesCount = activeColsToilet * activeLinesToilet;
        ticksPerTile = 60f / totalCleanTilesCount;
        if (ticksPerTile < 1f) {
            ticksPerTile = 1f;
        }

        // snake path: even lines go right, odd lines go left
        int currentLine = firstCleanLine;
        int currentCol = firstCleanCol;
        // Trace for end line L over two lines: (L,0) to (L,5) going right, then at column 5 the
        // line drops to L-1 with the column unchanged, and the spots run (L-1,5) back to (L-1,0).
        // Direction follows the distance from firstCleanLine, not the line's own parity.
        for (int i = 0; i < totalCleanTilesCount; i++) {

            cleanSpots.add(new UrinalTilePosition(currentLine, currentCol));

            final boolean isLineToRight;
            if ((firstCleanLine - currentLine) % 2 == 0) {
                isLineToRight = true;
            } else {
                isLineToRight = false;
            }

            if (isLineToRight && currentCol < lastCleanCol) {
                currentCol++;
            } else if (!isLineToRight && currentCol > firstCleanCol) {
                currentCol--;
            } else {
                currentLine--;
            }
        }

    }

    @Override
    protected void onEnteredToilet() {

    }

    @Override
    protected void onExitingToilet() {

    }

    @Override
    public void drawPerson(SpriteBatch matchWorldBatch) {
        this.moveStateMachine.updatePositionAndAnimation();

        currentRobotKeyFrame = robotAnims[this.getRobotDirection()].getKeyFrame(currentMatch.totalMatchTimeSeconds);

        // The 59×68 image is shifted by about half its size so it sits centred on the world
        // position.
        matchWorldBatch.draw(currentRobotKeyFrame, this.getWorldPosX() - 29, this.getWorldPosY() - 34, 59, 68);
    }

    private int getRobotDirection() {
        // With no pathfinding data the horizontal loop shows; while pathing, TOP, BOTTOM and any
        // other direction use the vertical loop, LEFT and RIGHT the horizontal one.
        int animIndex = 1;
        if (this.moveStateMachine.currentPathfindingData != null) {
            final UrinalDirectionType robotDirection = this.getPersonDirection();
            switch (robotDirection) {
                case BOTTOM:
                case TOP:
                    animIndex = 0;
                    break;
                case LEFT:
                case RIGHT:
                    animIndex = 1;
                    break;
                default:
                    animIndex = 0;
                    break;
            }
        }
        return animIndex;
    }

    public void incrementDestinationTile() {
        currentCleanTileIndex++;
    }

    public int getCurrentCleanDestLine() {
        final int destLine;
        // Past the last spot an error is logged and the entry line returned, so callers check
        // hasFinishedCleaning first.
        if (currentCleanTileIndex >= cleanSpots.size()) {
            Gdx.app.log(getClass().getName(), "getCurrentCleanDestLine: ERROR index");
            destLine = currentMatch.personEntryLine;
        } else {
            destLine = cleanSpots.get(currentCleanTileIndex).line;
        }
        return destLine;
    }

    public int getCurrentCleanDestCol() {
        final int destCol;
        if (currentCleanTileIndex >= cleanSpots.size()) {
            Gdx.app.log(getClass().getName(), "getCurrentCleanDestCol: ERROR index");
            // -2 is below zero, which updateStateToOutsideIfExitingToilet treats as outside when
            // exiting.
            destCol = -2;
        } else {
            destCol = cleanSpots.get(currentCleanTileIndex).col;
        }
        return destCol;
    }

    public boolean hasFinishedCleaning() {
        return currentCleanTileIndex >= cleanSpots.size();
    }

}
