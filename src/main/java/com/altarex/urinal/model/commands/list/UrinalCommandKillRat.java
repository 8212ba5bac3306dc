/*
 * Kills a rat and pays a bonus, with a secret kill also counted as a kill by a janitor. After
 * checking that the rat is alive and the level accepts commands, it kills the rat and pays the
 * bonus at the rat's position. It then updates the match counters and the lifetime total in
 * preferences, pushes both rat achievements, and flags the last touch on the match screen.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalRat;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.screen.UrinalBaseScreen;
import com.altarex.urinal.screen.UrinalScreenMatch;

public class UrinalCommandKillRat extends UrinalCommandBase
{
    private final UrinalRat refRat;
    /**
     * This flag is passed to killRat, chooses the bonus price, and decides whether the kill also
     * counts toward countOfRatsKilledByJanitor.
     */
    private final boolean isSecretKill;

    public UrinalCommandKillRat(UrinalResponseCallback respCallback, UrinalRat refRat, boolean isSecretKill)
    {
        super(UrinalCommandType.KILL_RAT, respCallback);
        this.refRat = refRat;
        this.isSecretKill = isSecretKill;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner()
    {
        final UrinalCommandAsyncResponse response;
        if (refRat == null)
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else if (refRat.isDead())
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else
        {
            final UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
            if (currentLevel == null || !currentLevel.isAcceptingPlayerCommands())
            {
                response = responseExceptionInvalidParamsOrState();
            }
            else
            {
                refRat.killRat(isSecretKill);

                final int killRatBonusValue = currentMatch.prices.getKillRatPrice(isSecretKill);
                currentMatch.increaseMoney(UrinalCashTransactionType.KILL_RAT, killRatBonusValue, refRat.ratWorldXPos, refRat.ratWorldYPos, false);
                // This overwrites the value instead of adding to it, so the level keeps only the
                // bonus from its most recent kill.
                currentMatch.getCurrentLevel().bonusObtainedRatKilled = killRatBonusValue;
                currentMatch.countOfRatsKilled++;
                if (isSecretKill) {
                    currentMatch.countOfRatsKilledByJanitor++;
                }

                final UrinalGame urinalGame = UrinalGame.getInstance();
                // The preferences manager returns the stored running total after incrementing it.
                // countOfRatsKilled counts only this match.
                final int totalRatsKilled = urinalGame.prefsManager.incrementRatsKilled();
                urinalGame.gamesApiManager.updateAchievementsTotalRatsKilled(totalRatsKilled);
                urinalGame.gamesApiManager.updateAchievementsJanitorRatKiller(currentMatch.countOfRatsKilledByJanitor);

                //MARK THE LAST TOUCH AS HAVING KILLED A RAT
                final UrinalBaseScreen currentScreen = (UrinalBaseScreen) urinalGame.getScreen();
                // The screen type is checked before the cast, so the flag is set only while the
                // match screen is showing.
                if (currentScreen != null && currentScreen.screenType == UrinalScreenType.MATCH)
                {
                    final UrinalScreenMatch screenMatch = (UrinalScreenMatch) currentScreen;
                    screenMatch.inputHandler.lastTouchDownKilledRat = true;
                }

                response = responseSuccess();
            }
        }
        return response;
    }
}
