/*
 * Applies a single boost to the current match when the level state allows boosts and the match
 * reports that the boost can be used. The boost is taken out of stock before its effect runs, and
 * the HUD is flagged for a refresh afterwards.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;

public class UrinalCommandUseBoost extends UrinalCommandBase {

    private final UrinalBoostType boostType;

    public UrinalCommandUseBoost(UrinalBoostType boostType, UrinalResponseCallback respCallback) {
        super(UrinalCommandType.WORLD_USE_BOOST, respCallback);
        this.boostType = boostType;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner() {
        // Each invalid case (a null boost, no match or level, a level state that forbids boosts,
        // or an unusable boost) returns the same invalid-state response before anything changes.
        if (boostType == null) return responseExceptionInvalidParamsOrState();

        if (currentMatch == null || currentMatch.getCurrentLevel() == null) return responseExceptionInvalidParamsOrState();
        UrinalMatchLevelState levelState = currentMatch.getCurrentLevel().getLevelState();
        if (levelState == null || !levelState.canUseBoost) return responseExceptionInvalidParamsOrState();

        if (!currentMatch.isBoostUsable(boostType)) {
            return responseExceptionInvalidParamsOrState();
        }

        // The boost is taken out of stock before its effect runs; a type with no case below is
        // still taken out of stock.
        currentMatch.setBoostNotInStock(boostType);

        //do the actual job of boost now!
        switch (boostType) {
            case CLEAN_ALL_TILES:
                currentMatch.boostCleanDirtFromAllTiles();
                break;
            case BOOST_HAPPINESS:
                currentMatch.boostHappiness();
                break;
            case SPEED_FRENZY:
                currentMatch.boostSpeedFrenzy();
                break;
            default:
                break;
        }

        currentMatch.pendingBoostsHudUpdate = true;
        // EXTRA_CASH_VIDEO is the only boost type that does not set hasUsedAnyBoost.
        if (boostType != UrinalBoostType.EXTRA_CASH_VIDEO) currentMatch.hasUsedAnyBoost = true;//video boost does not count as a used boost

        return responseSuccess();

    }


}
