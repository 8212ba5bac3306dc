/*
 * Sends a Mijao to join the queue of one chosen urinal. After the same null, level and person
 * checks as a free move, it rejects a full queue, a urinal tile outside the grid or the unlocked
 * rows, and an unreachable urinal. Pathfinding targets the urinal's own tile and world position.
 * The urinal's isPathfindingUnreachable flag follows the result only while the Mijao stands in the
 * carpet area. On success the Mijao leaves any current urinal and enters the queue, and the urinal
 * records the tick of this send.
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
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;

public class UrinalCommandMijaoSetDestUrinal extends UrinalCommandBase {

    //references
    private final UrinalPersonMijao refMijao;
    private final UrinalUtilityUrinal refExactUrinal;

    public UrinalCommandMijaoSetDestUrinal(UrinalPersonMijao refMijao, UrinalUtilityUrinal refExactUrinal, UrinalResponseCallback respCallback) {
        super(UrinalCommandType.MIJAO_SET_DEST_URINAL, respCallback);
        this.refMijao = refMijao;
        this.refExactUrinal = refExactUrinal;
    }

    @Override
    public UrinalCommandAsyncResponse executeInner() {

        //no exists
        if(refMijao == null || refExactUrinal == null) {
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

        //urinal queue is full
        if(!refExactUrinal.queue.hasFreeSpot()) {
            return responseNormalError(UrinalCommandResponseType.ERROR_URINAL_QUEUE_FULL);
        }

        //position outside floor
        int destTileLine = refExactUrinal.getPositionLine();
        int destTileCol = refExactUrinal.getPositionCol();
        if(destTileLine < 0 || destTileLine >= 40
                || destTileCol < 0 || destTileCol >= 6) {
            return responseExceptionInvalidParamsOrState();
        }

        //out of toilet area
        int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
        int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();
        // Unlike a free destination, a urinal outside the unlocked rows is not clamped but treated
        // as an invalid state.
        if(destTileLine < unlockedToiletLinesStart) {
            return responseExceptionInvalidParamsOrState();
        }
        if(destTileLine > unlockedToiletLinesEnd) {
            return responseExceptionInvalidParamsOrState();
        }


        //unreachable pathfinding
        int destWorldX = refExactUrinal.getWorldPosX();
        int destWorldY = refExactUrinal.getWorldPosY();
        UrinalPathfindingResultData pathfinding = currentMatch.executePathfinding(refMijao, destTileLine, destTileCol, destWorldX, destWorldY);

        if(!pathfinding.success) {

            //keep trying to pathfinding
            if(refMijao.isPersonInCarpetArea()) {
                refExactUrinal.isPathfindingUnreachable = true;
            }
            return responseNormalError(UrinalCommandResponseType.ERROR_POSITION_UNREACHABLE_BY_MIJAO);
        }

        //did the urinal CAN reached?
        if(refMijao.isPersonInCarpetArea()) {
            refExactUrinal.isPathfindingUnreachable = false;
        }

        //just precaution
        refMijao.abortFromUrinalIfApplicable();

        boolean enterOnQueueSuccess = refMijao.mijaoEnterOnUrinalQueue(refExactUrinal);
        if(!enterOnQueueSuccess) {
            return responseNormalError(UrinalCommandResponseType.ERROR_URINAL_QUEUE_FULL);
        }

        //update
        refExactUrinal.lastSentMijaoToThisQueueTicks = currentMatch.currentTimeTicks;

        return responseSuccess();
    }
}
