/*
 * Turns raw touch events on the match screen into recorded positions and gestures, and routes them
 * to the screen's handlers. updateTouchVariablesAdapter converts each touch into HUD and world
 * coordinates through updateLastTouch. It stores the tile, utilities, people and click or
 * double-click flags in public fields and returns false so the event keeps propagating.
 * inputBlockerIfPanelOpen consumes touches while a modal panel is visible. The handler itself
 * forwards touches to UrinalScreenMatch unless there is no match or an ad is in the foreground.
 * touchUp reads lastTouchUpWasDoubleClick, so the recording adapter must see each release before
 * this handler for the flag to describe that release.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityTelevision;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalMatchDragType;
import com.altarex.urinal.model.type.UrinalTouchType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalMatchGameInputHandler implements InputProcessor {

    // CUSTOM PROPERTIES
    private final UrinalGame urinalGame;
    /**
     * Captured once at construction. The null checks read urinalGame.currentMatch afresh each
     * time, but the lookups in updateLastTouch go through this captured reference.
     */
    private final UrinalCurrentMatch currentMatch;
    private final UrinalScreenMatch screenMatch;

    // TEMP GRAPHICS
    private final Vector3 tempScreenToCameraCoords = new Vector3();

    // DEVELOPER PROPERTIES
    public UrinalPersonMijao lastTouchedMijaoForDebug;

    // TYPE OF DRAG
    public UrinalMatchDragType dragType = UrinalMatchDragType.NONE;
    public UrinalPersonMijao draggingMijao;
    public UrinalUtilityUrinal draggingUrinal;
    public UrinalUtilityTelevision draggingTelevision;
    public UrinalPersonJanitor draggingJanitor;

    /**
     * All timestamps are System.currentTimeMillis values. lastTouchDownMs starts at 0, so the
     * first touch down never counts as right after a previous one.
     */
    public long lastTouchDownMs = 0L;
    public long lastTouchMs = 0L;
    public long lastTouchUpMs = 0L;
    /**
     * Incremented on every release and compared with lastTouchUpDoubleClickId, so that one release
     * cannot end two double clicks in a row.
     */
    private int lastTouchUpId = 1;

    /**
     * World coordinates are truncated to int before the line and column are derived from them.
     */
    public int lastTouchWorldX, lastTouchWorldY;
    public int lastTouchLine, lastTouchCol;
    public float lastTouchHudX, lastTouchHudY;

    public int lastTouchDownWorldX, lastTouchDownWorldY;
    public float lastTouchDownHudX, lastTouchDownHudY;
    public UrinalUtilityBase lastTouchDownUtilityBySprite;
    public UrinalUtilityUrinal lastTouchDownUrinal;
    public UrinalUtilityBase lastTouchDownUtilityByPrimaryTile;
    public UrinalUtilityBase lastTouchDownUtilityByTile;
    public UrinalPersonMijao lastTouchDownMijao;
    public UrinalPersonJanitor lastTouchDownJanitor;
    /**
     * Reset to false on every touch down; nothing in this class sets it to true.
     */
    public boolean lastTouchDownWasHandledAlready;
    public boolean lastTouchDownKilledRat;
    public boolean lastTouchDownIsOnRat;
    public boolean lastTouchDownIsForceNextMijao;
    public int lastTouchDownLine;
    public int lastTouchDownCol;
    public boolean lastTouchDownWasRightAfterPreviousTouchDown;

    /**
     * Holds the previous touch down, copied just before a new touch down overwrites the
     * lastTouchDown fields.
     */
    public UrinalUtilityBase lastPreviousTouchDownUtilityBySprite;
    public UrinalUtilityUrinal lastPreviousTouchDownUrinal;
    public UrinalUtilityBase lastPreviousTouchDownUtilityByTile;
    public boolean lastPreviousTouchDownWasHandledAlready;
    public int lastPreviousTouchDownLine;
    public int lastPreviousTouchDownCol;

    public float lastTouchUpHudX, lastTouchUpHudY;
    public int lastTouchUpWorldX, lastTouchUpWorldY;
    private boolean lastTouchUpNearPreviousTouchUp;
    private boolean lastTouchUpSameTilePreviousTouchUp;
    private boolean lastTouchUpWasRightAfterPreviousTouchUp;
    public boolean lastTouchUpWasDoubleClick;
    /**
     * Worked example: a release at id 5 is not a double click and the id becomes 6. A quick second
     * release passes -1 < 6, counts as a double click, and both values become 7. A third quick
     * release fails 7 < 7, and a fourth passes 7 < 8 again.
     */
    private int lastTouchUpDoubleClickId = -1;
    public float lastTouchDragConsideredHudX, lastTouchDragConsideredHudY;

    //click things
    private boolean lastTouchUpNearTouchDown;
    private boolean lastTouchUpWasRightAfterTouchDown;
    public boolean lastTouchUpWasClick = false;
    /**
     * Set to the release time plus 300 ms only for a single click. It is 0 after a double click or
     * a non-click, and every touch down resets it to 0.
     */
    public long lastTouchUpWasClickTimeWillBecomeValidMs = 0L;
    public long lastSimpleClickMs;

    // SHARED INPUT ADAPTERS
    public final InputAdapter updateTouchVariablesAdapter;
    /**
     * Returns true, which consumes the touch, only while the HUD has a visible modal panel. Keys,
     * scroll and mouse moves keep the InputAdapter defaults.
     */
    public final InputProcessor inputBlockerIfPanelOpen;

    // CONSTRUCTOR
    public UrinalMatchGameInputHandler(final UrinalGame urinalGameParam, final UrinalScreenMatch screenMatchParam) {
        urinalGame = urinalGameParam;
        currentMatch = urinalGame.currentMatch;
        screenMatch = screenMatchParam;

        updateTouchVariablesAdapter = new InputAdapter() {

            @Override public boolean touchDown(final int screenPixelX, final int screenPixelY, int pointer, int button) {
                updateTouchVariables(screenPixelX, screenPixelY, UrinalTouchType.TOUCH_DOWN);
                return false;
            }

            @Override public boolean touchDragged(final int screenPixelX, final int screenPixelY, int pointer) {
                updateTouchVariables(screenPixelX, screenPixelY, UrinalTouchType.TOUCH_MOVE);
                return false;
            }

            @Override public boolean touchUp(final int screenPixelX, final int screenPixelY, int pointer, int button) {
                updateTouchVariables(screenPixelX, screenPixelY, UrinalTouchType.TOUCH_UP);
                return false;
            }
        };

        inputBlockerIfPanelOpen = new InputAdapter() {

            @Override public boolean touchDown(final int screenPixelX, final int screenPixelY, int pointer, int button) {
                return screenMatch.hud.hasVisibleModalPanel();
            }

            @Override public boolean touchDragged(final int screenPixelX, final int screenPixelY, int pointer) {
                return screenMatch.hud.hasVisibleModalPanel();
            }

            @Override public boolean touchUp(final int screenPixelX, final int screenPixelY, int pointer, int button) {
                return screenMatch.hud.hasVisibleModalPanel();
            }
        };
    }

    /**
     * Screen pixels go through the stage viewport to get HUD coordinates and through the match
     * camera to get world coordinates.
     */
    public void updateTouchVariables(float screenPixelX, float screenPixelY, final UrinalTouchType touchType) {
        tempScreenToCameraCoords.x = screenPixelX;
        tempScreenToCameraCoords.y = screenPixelY;
        screenMatch.mainStage.getViewport().unproject(tempScreenToCameraCoords);
        final float hudX = tempScreenToCameraCoords.x;
        final float hudY = tempScreenToCameraCoords.y;
        // Both fields are restored to screen pixels because the first unproject overwrote them in
        // place.
        tempScreenToCameraCoords.x = screenPixelX;
        tempScreenToCameraCoords.y = screenPixelY;
        screenMatch.cameraMatch.unproject(tempScreenToCameraCoords);
        final float worldX = tempScreenToCameraCoords.x;
        final float worldY = tempScreenToCameraCoords.y;
        updateLastTouch(worldX, worldY, hudX, hudY, touchType);
    }

    @Override public boolean keyDown(final int keycode) {
        return false;
    }

    @Override public boolean keyUp(final int keycode) {
        return false;
    }

    @Override public boolean keyTyped(final char character) {
        return false;
    }

    @Override public boolean touchDown(final int screenPixelX, final int screenPixelY, int pointer, int button) {
        // Returning false with no match or a foreground ad lets later processors still see the
        // event.
        if (urinalGame.currentMatch == null || urinalGame.runtimeManager.isAdRunningOnForeground()) {return false;}

        return screenMatch.handleTouchDown();
    }

    @Override public boolean touchUp(final int screenPixelX, final int screenPixelY, int pointer, int button) {
        if (urinalGame.currentMatch == null || urinalGame.runtimeManager.isAdRunningOnForeground()) {return false;}

        //what type of input?
        if (lastTouchUpWasDoubleClick) {
            return screenMatch.handleDoubleClick();
        } else if (screenMatch.hud.isTrashCanPosition()) {
            return screenMatch.handleTouchUpOnTrashCan();
        } else {
            return screenMatch.handleTouchUp();
        }

    }

    @Override public boolean touchDragged(final int screenPixelX, final int screenPixelY, int pointer) {
        if (urinalGame.currentMatch == null || urinalGame.runtimeManager.isAdRunningOnForeground()) {return false;}

        return screenMatch.handleTouchDraggedOnGrid();
    }

    @Override public boolean mouseMoved(final int screenX, final int screenY) {
        return false;
    }

    @Override public boolean scrolled(final float amountX, final float amountY) {
        // The cast truncates toward zero, so a fractional scroll such as 0.5 becomes 0. The scroll
        // is still consumed.
        screenMatch.dragScreenDebugViaScroll((int) amountY);
        return true;
    }

    private void updateLastTouch(final float worldX, final float worldY, final float hudX, final float hudY, final UrinalTouchType touchType) {

        // Without a current match nothing is recorded, so every last-touch field keeps its old
        // value.
        if (urinalGame.currentMatch != null) {

            lastTouchMs = System.currentTimeMillis();
            lastTouchWorldX = (int) worldX;
            lastTouchWorldY = (int) worldY;
            lastTouchLine = UrinalUtil.convertWorldPositionToLine(lastTouchWorldX, lastTouchWorldY);
            lastTouchCol = UrinalUtil.convertWorldPositionToCol(lastTouchWorldX, lastTouchWorldY);
            lastTouchHudX = hudX;
            lastTouchHudY = hudY;

            //Update touch index
            if (touchType == UrinalTouchType.TOUCH_DOWN) {

                //move last press to previous
                lastPreviousTouchDownLine = lastTouchDownLine;
                lastPreviousTouchDownCol = lastTouchDownCol;
                lastPreviousTouchDownUtilityBySprite = lastTouchDownUtilityBySprite;
                lastPreviousTouchDownUrinal = lastTouchDownUrinal;
                lastPreviousTouchDownUtilityByTile = lastTouchDownUtilityByTile;
                lastPreviousTouchDownWasHandledAlready = lastTouchDownWasHandledAlready;

                //create something new for this touch down (reuse)
                lastTouchDownKilledRat = false;
                lastTouchDownWasHandledAlready = false;
                // lastTouchMs was just set to now, while lastTouchDownMs still holds the previous
                // press. For example, a previous down at 1000 and a new one at 1350 give 350 <=
                // 400, which is true.
                lastTouchDownWasRightAfterPreviousTouchDown = (lastTouchMs - lastTouchDownMs <= 400L);
                lastTouchUpWasClickTimeWillBecomeValidMs = 0L;

                lastTouchDownMs = System.currentTimeMillis();
                lastTouchDownWorldX = lastTouchWorldX;
                lastTouchDownWorldY = lastTouchWorldY;
                lastTouchDownHudX = lastTouchHudX;
                lastTouchDownHudY = lastTouchHudY;
                // Three utility lookups with no type filter and one restricted to URINAL; the cast
                // depends on the URINAL-filtered lookup returning a urinal or null.
                lastTouchDownUtilityByTile = currentMatch.getUtilityByPosition(lastTouchLine, lastTouchCol, null);
                lastTouchDownUtilityByPrimaryTile = currentMatch.getUtilityByPrimaryPosition(lastTouchLine, lastTouchCol, null);
                lastTouchDownUtilityBySprite = currentMatch.getUtilityByWorldPosition(lastTouchWorldX, lastTouchWorldY, null);
                lastTouchDownUrinal = (UrinalUtilityUrinal) currentMatch.getUtilityByPosition(lastTouchLine, lastTouchCol, UrinalUtilityType.URINAL);
                lastTouchDownMijao = currentMatch.getMijaoByWorldPosition(lastTouchWorldX, lastTouchWorldY);
                lastTouchDownJanitor = currentMatch.getJanitorByBaseWorldPosition(lastTouchWorldX, lastTouchWorldY);
                lastTouchDownIsOnRat = screenMatch.isTouchOnRat(lastTouchWorldX, lastTouchWorldY);
                lastTouchDownIsForceNextMijao = screenMatch.isTouchOnForceNextMijaoButton(lastTouchWorldX, lastTouchWorldY);

                lastTouchDownLine = lastTouchLine;
                lastTouchDownCol = lastTouchCol;

                // Only a hit replaces it, so touching empty space keeps the last touched mijao.
                if (lastTouchDownMijao != null) {
                    lastTouchedMijaoForDebug = lastTouchDownMijao;
                }
            }

            if (touchType == UrinalTouchType.TOUCH_UP) {

                lastTouchUpNearPreviousTouchUp = (Math.abs(lastTouchHudX - lastTouchUpHudX) <= screenMatch.screenSizeFactor * 20.0F) && (Math.abs(lastTouchHudY - lastTouchUpHudY) <= screenMatch.screenSizeFactor * 20.0F);
                lastTouchUpWasRightAfterPreviousTouchUp = (lastTouchMs - lastTouchUpMs <= 400L);

                // Compares the tile of this release with the tile of the previous release, using
                // the stored previous world coordinates.
                lastTouchUpSameTilePreviousTouchUp =
                        (UrinalUtil.convertWorldPositionToCol(lastTouchWorldX, lastTouchWorldY) == UrinalUtil.convertWorldPositionToCol(lastTouchUpWorldX, lastTouchUpWorldY))
                                && (UrinalUtil.convertWorldPositionToLine(lastTouchWorldX, lastTouchWorldY) == UrinalUtil.convertWorldPositionToLine(lastTouchUpWorldX, lastTouchUpWorldY));

                // Needs the same tile, releases at most 400 ms apart, presses at most 400 ms
                // apart, and a previous release that did not end a double click. The HUD nearness
                // result is not part of this test.
                lastTouchUpWasDoubleClick = lastTouchUpSameTilePreviousTouchUp && lastTouchUpWasRightAfterPreviousTouchUp && lastTouchDownWasRightAfterPreviousTouchDown && (lastTouchUpDoubleClickId < lastTouchUpId);

                //move the last to the new index regardless of anything else
                lastTouchUpMs = System.currentTimeMillis();
                lastTouchUpId++;
                if (lastTouchUpWasDoubleClick) {
                    lastTouchUpDoubleClickId = lastTouchUpId;
                }

                lastTouchUpWorldX = lastTouchWorldX;
                lastTouchUpWorldY = lastTouchWorldY;
                lastTouchUpHudX = lastTouchHudX;
                lastTouchUpHudY = lastTouchHudY;

                // A click needs the release within 20 times screenSizeFactor of the press on both
                // HUD axes and no more than 300 ms after it.
                lastTouchUpNearTouchDown = (Math.abs(lastTouchUpHudX - lastTouchDownHudX) <= screenMatch.screenSizeFactor * 20.0F) && (Math.abs(lastTouchUpHudY - lastTouchDownHudY) <= screenMatch.screenSizeFactor * 20.0F);
                lastTouchUpWasRightAfterTouchDown = (lastTouchUpMs - lastTouchDownMs <= 300L);
                lastTouchUpWasClick = lastTouchUpNearTouchDown && lastTouchUpWasRightAfterTouchDown;
                lastTouchUpWasClickTimeWillBecomeValidMs = System.currentTimeMillis() + 300L;

                // Clears the validity time for anything that is not a single click, so only plain
                // clicks carry a nonzero value.
                if (!lastTouchUpWasClick || lastTouchUpWasDoubleClick) {
                    lastTouchUpWasClickTimeWillBecomeValidMs = 0L;
                }

            }
        }
    }

    /**
     * Reads the libGDX global input state, which is true while any pointer is down, independent of
     * the fields recorded here.
     */
    public boolean isTouched() {
        return Gdx.input.isTouched();
    }

    /**
     * Runs unconditionally. It restores the build buttons, hides the trash can and clears every
     * drag reference even when no drag is in progress.
     */
    public void cancelDragIfApplicable() {
        screenMatch.hud.showHudBuildButtonsAndHideTrashCan();

        draggingMijao = null;
        draggingUrinal = null;
        draggingTelevision = null;
        draggingJanitor = null;
        dragType = UrinalMatchDragType.NONE;
    }


}
