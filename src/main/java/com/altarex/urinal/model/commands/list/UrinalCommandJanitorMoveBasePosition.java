/*
 * Moves an existing janitor's base to another tile. It uses the same kind of position adjustment
 * and collision checks as hiring, but costs nothing. Every failure is an invalid-params exception
 * except a missing tile or a carpet tile. The base changes only after all checks pass.
 */
package com.altarex.urinal.model.commands.list;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMapTile;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.type.UrinalTileDrawingType;

public class UrinalCommandJanitorMoveBasePosition extends UrinalCommandBase
{
    /**
     * These are not final because executeInner replaces them with the clamped coordinates.
     */
    private int basePositionLine;
    private int basePositionCol;
    private final UrinalPersonJanitor janitorToMove;

    public UrinalCommandJanitorMoveBasePosition(int basePositionLine, int basePositionCol, UrinalPersonJanitor janitorToMove, UrinalResponseCallback respCallback)
    {
        super(UrinalCommandType.WORLD_MOVE_JANITOR_BASE, respCallback);
        this.basePositionLine = basePositionLine;
        this.basePositionCol = basePositionCol;
        this.janitorToMove = janitorToMove;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner()
    {
        final UrinalCommandAsyncResponse response;
        if (janitorToMove == null)
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else if (basePositionLine == janitorToMove.getBasePositionLine() && basePositionCol == janitorToMove.getBasePositionCol())
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else if (basePositionLine < 0 || basePositionLine >= 40 || basePositionCol < 0 || basePositionCol >= 6)
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else
        {
            //ASSURE NO COLLISION
            final int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
            final int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();
            if (basePositionLine < unlockedToiletLinesStart) {
                basePositionLine = unlockedToiletLinesStart;
            }
            if (basePositionLine > unlockedToiletLinesEnd) {
                basePositionLine = unlockedToiletLinesEnd;
            }
            // Columns 0 to 2 collapse to 2, as in the hire command.
            if (basePositionCol <= 2) {
                basePositionCol = 2;
            }

            final UrinalUtilityBase existingUtilityOnPosition = currentMatch.getUtilityByPosition(basePositionLine, basePositionCol, null);
            if (existingUtilityOnPosition != null)
            {
                Gdx.app.log(getClass().getName(), "executeInner: utility already exists @ position");
                // A tile taken by a utility is reported as an exception here, whereas hiring
                // reports it as a normal player error.
                response = responseExceptionInvalidParamsOrState();
            }
            else
            {
                final UrinalPersonJanitor existingJanitorOnPosition = currentMatch.getJanitorByBasePosition(basePositionLine, basePositionCol);
                if (existingJanitorOnPosition != null)
                {
                    // The janitor already based on this tile gets one attempt to shift two tiles
                    // away. If it stays, the move fails and returns at once.
                    existingJanitorOnPosition.tryToMoveJanitorBaseToTwoTilesAway();
                    if (currentMatch.getJanitorByBasePosition(basePositionLine, basePositionCol) != null) {
                        return responseExceptionInvalidParamsOrState();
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
                    // By this point the fields hold the adjusted coordinates, so the new base can
                    // differ from the one requested.
                    janitorToMove.setBasePosition(basePositionLine, basePositionCol);
                    response = responseSuccess();
                }
            }
        }
        return response;
    }
}
