/*
 * Lets the player push waiting mijoes into the level early, but only while the level is in the
 * RELEASING_MIJOES state. It first checks that some mijoes are still unreleased and that the level
 * can supply the next one. It then records in preferences that force-enter has been used. Last, it
 * releases a batch whose size grows with the level's total mijoes.
 */
package com.altarex.urinal.model.commands.list;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.type.UrinalMatchLevelState;

public class UrinalCommandForceEnterNextMijao extends UrinalCommandBase
{
    public UrinalCommandForceEnterNextMijao(UrinalResponseCallback respCallback)
    {
        super(UrinalCommandType.WORLD_FORCE_ENTER_NEXT_MIJAO, respCallback);
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner()
    {
        final UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
        final UrinalCommandAsyncResponse response;
        if (currentLevel.getLevelState() != UrinalMatchLevelState.RELEASING_MIJOES)
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else
        {
            int countOfMijoesNotEnteredYet = currentLevel.getCountOfMijoesNotEnteredYet();
            // When no mijoes are left, the result is a normal game error, not an exception, so the
            // player is told that everyone has already entered.
            if (countOfMijoesNotEnteredYet <= 0)
            {
                response = responseNormalError(UrinalCommandResponseType.ERROR_ALL_MIJOES_RELEASED_ALREADY);
            }
            else
            {
                // This only confirms that the level agrees with its own count. The loop below
                // releases mijoes through releaseMijaoAndUpdateCount, not through this reference.
                final UrinalPersonMijao mijao = currentLevel.getNextMijaoToRelease();
                if (mijao == null)
                {
                    Gdx.app.log(getClass().getName(), "executeInner: EXCEPT - count said had mijao to release, but didnt find any");
                    response = responseExceptionInvalidParamsOrState();
                }
                else
                {
                    final UrinalGame urinalGame = UrinalGame.getInstance();
                    // The preference setter is called only while the in-memory flag is still
                    // false.
                    if (!urinalGame.hasPressedForceEnterMijao)
                    {
                        urinalGame.prefsManager.setHasPressedForceEnterMijao();
                    }

                    // The batch is one mijao per 25 in the level, plus one, capped by how many are
                    // still waiting. For example, totalMijoes of 60 gives 60/25 + 1 = 3, and if
                    // only 2 are waiting the loop runs twice.
                    final int numMaxMijoesToRelease = currentLevel.totalMijoes / 25 + 1;
                    for (int i = 0; i < numMaxMijoesToRelease && i < countOfMijoesNotEnteredYet; i++)
                    {
                        currentLevel.releaseMijaoAndUpdateCount(true);
                    }
                    response = responseSuccess();
                }
            }
        }
        return response;
    }
}
