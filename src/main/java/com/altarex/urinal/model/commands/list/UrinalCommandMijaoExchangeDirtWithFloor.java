/*
 * Swaps dirt between a Mijao's shoes and the floor tile it steps on. Each side gains a base of 2,
 * plus a random bonus scaled by the other side's old dirt, unless a day-based reduction roll
 * cancels both gains. The Mijao remembers the last tile it exchanged with, so repeated calls on
 * the same tile change nothing.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalPersonMijao;

public class UrinalCommandMijaoExchangeDirtWithFloor extends UrinalCommandBase {

    //references
    private final UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
    private final UrinalPersonMijao refMijao;
    private final int refTileLine;
    private final int refTileCol;

    public UrinalCommandMijaoExchangeDirtWithFloor(UrinalPersonMijao refMijao, int refTileLine, int refTileCol, UrinalResponseCallback respCallback) {
        super(UrinalCommandType.MIJAO_EXCHANGE_DIRT, respCallback);
        this.refMijao = refMijao;
        this.refTileLine = refTileLine;
        this.refTileCol = refTileCol;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner() {

        //invalid tile position
        if(refTileLine < 0 || refTileLine >= 40
                || refTileCol < 0 || refTileCol >= 6) {
            // The floor grid is 40 lines by 6 columns; anything outside it is rejected before any
            // dirt is read.
            return responseExceptionInvalidParamsOrState();
        }

        //first two columns exchange no dirt
        if(refTileCol < 2) {
            // Columns 0 and 1 succeed without touching dirt or the remembered tile, so stepping
            // from them back onto the last exchanged tile still changes nothing.
            return responseSuccess();
        }

        //must check if actually changed is tile
        if(refMijao.lastExchangedDirtTileLine == refTileLine
                && refMijao.lastExchangedDirtTileCol == refTileCol) {
            // Re-reporting the same tile succeeds without another exchange; only a tile change
            // since the last exchange adds dirt.
            return responseSuccess();
        }

        //increase dirt tile
        int oldTileDirtLevel = currentMatch.getTileDirtLevelPercent(refTileLine, refTileCol);
        int oldMijaoDirtLevel = refMijao.shoesDirtyLevel;

        // Each side gains 2, plus one point per full 20 of the other side's old dirt when its own
        // nextInt(100) roll lands on 26..99 (74 of 100 outcomes). E.g. shoes at 47 give the floor
        // 2 + 2 = 4, or just 2 on a failed roll; the two rolls are independent.
        int addToFloorDirt = 2 + (int) Math.floor(oldMijaoDirtLevel / 20f) * (currentMatch.rand.nextInt(100) > 25 ? 1 : 0);
        int addToMijaoDirt = 2 + (int) Math.floor(oldTileDirtLevel / 20f) * (currentMatch.rand.nextInt(100) > 25 ? 1 : 0);

        //DIRT_REDUCTION_BONUS
        int dirtReductionPercent = currentMatch.getDirtAndUnhappinessReductionPercentByDayNumber();
        // With reduction percent p, a roll below p (p of 100 outcomes) zeroes both gains; e.g. p =
        // 30 cancels on rolls 0..29.
        if(dirtReductionPercent > 0) {
            int randomDice = currentMatch.rand.nextInt(100);
            if(randomDice < dirtReductionPercent) {
                addToFloorDirt = 0;
                addToMijaoDirt = 0;
            }
        }

        int newTileDirtLevel = oldTileDirtLevel + addToFloorDirt;
        int newMijaoDirtLevel = oldMijaoDirtLevel + addToMijaoDirt;

        currentMatch.setTileDirtLevel(refTileLine, refTileCol, newTileDirtLevel, false);
        refMijao.shoesDirtyLevel = newMijaoDirtLevel;

        // The tile is remembered even when both gains were zeroed, so a cancelled exchange still
        // uses up this tile.
        refMijao.lastExchangedDirtTileLine = refTileLine;
        refMijao.lastExchangedDirtTileCol = refTileCol;

        return responseSuccess();
    }
}
