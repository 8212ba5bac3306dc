/*
 * Queues a tile for a janitor to clean. The request is refused unless the janitor exists, the
 * current level accepts player commands, the janitor accepts move commands, and the tile is on the
 * map and inside the unlocked lines. A bucket sound plays only when the janitor reports the spot
 * as queued.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;

public class UrinalCommandJanitorSetCleanPosition extends UrinalCommandBase
{
    private final UrinalPersonJanitor refJanitor;
    private final int cleanLine;
    private final int cleanCol;

    public UrinalCommandJanitorSetCleanPosition(UrinalPersonJanitor refJanitor, int cleanLine, int cleanCol, UrinalResponseCallback respCallback)
    {
        super(UrinalCommandType.JANITOR_ADD_CLEAN_SPOT, respCallback);
        this.refJanitor = refJanitor;
        this.cleanLine = cleanLine;
        this.cleanCol = cleanCol;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner()
    {
        UrinalCommandAsyncResponse response;
        if (refJanitor == null)
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else
        {
            //CHECK LEVEL IS ACCEPTING COMMANDS
            final UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
            // A missing level is handled the same way as a level that is currently ignoring player
            // input.
            if (currentLevel == null || !currentLevel.isAcceptingPlayerCommands())
            {
                response = responseExceptionInvalidParamsOrState();
            }
            else
            {
                //CHECK JANITOR STATE
                if (!refJanitor.isAcceptingMoveCommands()) {
                    response = responseExceptionInvalidParamsOrState();
                }
                else
                {
                    int destTileLine = cleanLine;
                    int destTileCol = cleanCol;

                    //VALIDATE PARAMS
                    if (destTileLine < 0 || destTileLine >= 40 || destTileCol < 0 || destTileCol >= 6)
                    {
                        response = responseExceptionInvalidParamsOrState();
                    }
                    else
                    {
                        //CHECK CLEAN POSITION FOR INVALID VALUES
                        int allowedCleanStartLine = currentMatch.getToiletUnlockedAreaLineStart();
                        int allowedCleanEndLine = currentMatch.getToiletUnlockedAreaLineEnd();
                        if (destTileLine < allowedCleanStartLine) {
                            response = responseExceptionInvalidParamsOrState();
                        } else if (destTileLine > allowedCleanEndLine) {
                            response = responseExceptionInvalidParamsOrState();
                        }
                        else
                        {
                            //FINALLY ADD IT TO QUEUE
                            if (refJanitor.addCleanSpotToQueue(destTileLine, destTileCol)) {
                                UrinalGame.getInstance().soundManager.playJanitorBucketSound();
                            }

                            response = responseSuccess();
                        }
                    }
                }
            }
        }
        return response;
    }
}
