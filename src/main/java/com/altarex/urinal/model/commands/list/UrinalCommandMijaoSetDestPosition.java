/*
 * Handles a player's request to walk a Mijao to a clicked floor point. It rejects a missing Mijao,
 * a level not accepting player commands and a Mijao not accepting moves. It then converts the
 * click to a tile and clamps the line into the unlocked toilet rows, moving the world Y to match.
 * Tiles holding a utility and points pathfinding cannot reach are refused. Only after all checks
 * pass does it pull the Mijao out of any urinal and hand it the precomputed path.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalPathfindingResultData;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalCommandMijaoSetDestPosition extends UrinalCommandBase {

    //references
    private final UrinalPersonMijao refMijao;

    //params
    private final int clickedDestWorldX;
    private final int clickedDestWorldY;

    public UrinalCommandMijaoSetDestPosition(UrinalPersonMijao refMijao, int destWorldX, int destWorldY, UrinalResponseCallback respCallback) {
        super(UrinalCommandType.MIJAO_SET_DEST_POSITION, respCallback);
        this.refMijao = refMijao;
        this.clickedDestWorldX = destWorldX;
        this.clickedDestWorldY = destWorldY;
    }

    @Override
    public UrinalCommandAsyncResponse executeInner() {

        //no exists
        if(refMijao == null) {
            return responseExceptionInvalidParamsOrState();
        }

        //invalid level state
        UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
        if(currentLevel == null || !currentLevel.isAcceptingPlayerCommands()) {
            return responseExceptionInvalidParamsOrState();
        }

        //invalid person state
        if(!refMijao.isAcceptingMoveCommands()) {
            return responseExceptionInvalidParamsOrState();
        }

        //position outside floor
        int destTileLine;
        int destTileCol;
        int destWorldX;
        int destWorldY;
        // Both tile line and column are derived from both world coordinates; world X and Y stay as
        // clicked unless the line is clamped below.
        destTileLine = UrinalUtil.convertWorldPositionToLine(clickedDestWorldX, clickedDestWorldY);
        destTileCol = UrinalUtil.convertWorldPositionToCol(clickedDestWorldX, clickedDestWorldY);
        destWorldX = clickedDestWorldX;
        destWorldY = clickedDestWorldY;

        // The 40-by-6 grid check runs before clamping, so a click off the grid fails instead of
        // being moved to the nearest row.
        if(destTileLine < 0 || destTileLine >= 40
                || destTileCol < 0 || destTileCol >= 6) {
            return responseExceptionInvalidParamsOrState();
        }

        //out of toilet area
        int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();

        int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();

        if(destTileLine < unlockedToiletLinesStart) {
            destTileLine = unlockedToiletLinesStart;
            destWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(destTileLine, destTileCol) - 50;
        }
        // A line past the last unlocked row snaps to it, with Y set to the centre Y plus 50.
        if(destTileLine > unlockedToiletLinesEnd) {
            destTileLine = unlockedToiletLinesEnd;
            destWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(destTileLine, destTileCol) + 50;
        }

        //position is occupied with utility?
        if(isPositionOccupiedWithUtility(destTileLine, destTileCol)) {
            return new UrinalCommandAsyncResponse(commandType, UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_UTILITY);
        }

        //unreachable pathfinding
        UrinalPathfindingResultData pathfinding = currentMatch.executePathfinding(refMijao, destTileLine, destTileCol, destWorldX, destWorldY);
        if(!pathfinding.success) {
            return new UrinalCommandAsyncResponse(commandType, UrinalCommandResponseType.ERROR_POSITION_UNREACHABLE_BY_MIJAO);
        }

        //just precaution
        refMijao.abortFromUrinalIfApplicable();
        refMijao.setDestinationPositionWithPrecalcPathfinding(pathfinding, false, destTileLine, destTileCol, 1f);

        return responseSuccess();
    }

    private boolean isPositionOccupiedWithUtility(int refLine, int refCol) {

        UrinalUtilityBase refUtility = currentMatch.getUtilityByPosition(refLine, refCol, null);
        return refUtility != null;
    }
}
