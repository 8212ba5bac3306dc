/*
 * Places a new janitor on a base tile in the unlocked toilet area. The requested position is
 * range-checked, nudged into the unlocked lines and out of the first columns, then tested against
 * utilities, other janitors and unbuildable carpet. If another janitor holds the tile, it is asked
 * to move away before the hire gives up. Only after all these checks is the daily price charged,
 * or skipped for the free starting janitor, and the janitor added to the match.
 */
package com.altarex.urinal.model.commands.list;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMapTile;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalTileDrawingType;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalCommandJanitorHire extends UrinalCommandBase
{
    /**
     * These are not final because executeInner overwrites both coordinates with their adjusted
     * values.
     */
    private int basePositionLine;
    private int basePositionCol;
    /**
     * When true, the price becomes 0, so no charge is made and no cash transaction is recorded.
     */
    private final boolean isInitialFreeJanitor;

    public UrinalCommandJanitorHire(int basePositionLine, int basePositionCol, boolean isInitialFreeJanitor, UrinalResponseCallback respCallback)
    {
        super(UrinalCommandType.JANITOR_HIRE, respCallback);
        this.basePositionLine = basePositionLine;
        this.basePositionCol = basePositionCol;
        this.isInitialFreeJanitor = isInitialFreeJanitor;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner()
    {
        final UrinalCommandAsyncResponse response;
        // The map is 40 lines by 6 columns. Anything outside it is an invalid-parameter exception,
        // not a player error.
        if (basePositionLine < 0 || basePositionLine >= 40 || basePositionCol < 0 || basePositionCol >= 6)
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else
        {
            //ASSURE NO COLLISION
            final int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
            final int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();
            if (basePositionLine <= unlockedToiletLinesStart && basePositionLine >= unlockedToiletLinesStart-1) {
                basePositionLine = unlockedToiletLinesStart;
            }
            if (basePositionLine > unlockedToiletLinesEnd) {
                basePositionLine = unlockedToiletLinesEnd;
            }
            // Columns 0, 1 and 2 all become 2, so a janitor base is never placed in columns 0 or
            // 1.
            if (basePositionCol <= 2) {
                basePositionCol = 2;
            }

            if (basePositionLine < unlockedToiletLinesStart)
            {
                response = responseExceptionInvalidParamsOrState();
            }
            else
            {
                final UrinalUtilityBase existingUtilityOnPosition = currentMatch.getUtilityByPosition(basePositionLine, basePositionCol, null);
                if (existingUtilityOnPosition != null)
                {
                    Gdx.app.log(getClass().getName(), "executeInner: utility already exists @ position");
                    response = responseNormalError(UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_UTILITY);
                }
                else
                {
                    final UrinalPersonJanitor existingJanitorOnPosition = currentMatch.getJanitorByBasePosition(basePositionLine, basePositionCol);
                    if (existingJanitorOnPosition != null)
                    {
                        // The occupying janitor gets one chance to move. If it is still on the
                        // tile, the hire fails with a normal error that is returned at once, not
                        // through response.
                        existingJanitorOnPosition.tryToMoveJanitorBaseToTwoTilesAway();
                        if (currentMatch.getJanitorByBasePosition(basePositionLine, basePositionCol) != null) {
                            return responseNormalError(UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_JANITOR);
                        }
                    }

                    final UrinalMapTile mapTile = currentMatch.getTileByPosition(basePositionLine, basePositionCol);
                    if (mapTile == null)
                    {
                        response = responseNormalError(UrinalCommandResponseType.EXCEPTION_INVALID_PARAMS_OR_STATE);
                    }
                    else if (mapTile.tileType == UrinalTileDrawingType.CARPET_NOT_BUILDABLE)
                    {
                        response = responseNormalError(UrinalCommandResponseType.ERROR_CARPET_POSITION);
                    }
                    else
                    {
                        //VALIDATE MONEY
                        int janitorPrice = currentMatch.prices.getJanitorDailyPrice();
                        if (isInitialFreeJanitor)
                        {
                            janitorPrice = 0;
                        }

                        // A price equal to the current cash is allowed and leaves zero cash.
                        if (janitorPrice > currentMatch.currentCash)
                        {
                            response = responseNormalError(UrinalCommandResponseType.ERROR_FAILED_NO_MONEY);
                        }
                        else
                        {
                            //DEBIT MONEY
                            final int basePosCenterX = UrinalUtil.convertTilePositionToWorldTileCenterX(basePositionLine, basePositionCol);
                            final int basePosCenterY = UrinalUtil.convertTilePositionToWorldTileCenterY(basePositionLine, basePositionCol);
                            // Paid hires show the charge animation at the center of the base tile.
                            // A zero price records no transaction.
                            if (janitorPrice > 0)
                            {
                                currentMatch.chargeMoney(UrinalCashTransactionType.JANITOR_DAILY_PAY, janitorPrice, basePosCenterX, basePosCenterY, false);
                            }

                            //FINALLY ADD JANITOR
                            currentMatch.addJanitor(basePositionLine, basePositionCol);
                            // This gets the janitor count after the new janitor has been added.
                            UrinalGame.getInstance().gamesApiManager.updateAchievementsHired5Janitors(currentMatch.janitors.size());
                            response = responseSuccess();
                        }
                    }
                }
            }
        }
        return response;
    }
}
