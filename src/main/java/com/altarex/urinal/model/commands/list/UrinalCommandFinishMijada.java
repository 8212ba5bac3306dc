/*
 * Settles one finished mijao visit. It credits the admission price and a tip based on the mijao's
 * happiness and VIP traits, raises the match score, may award a diamond for a VIP mijao, and
 * reports the new score to the achievements service. A null mijao returns the invalid-params
 * response and changes nothing.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalMijaoVipType;

public class UrinalCommandFinishMijada extends UrinalCommandBase
{
    private final UrinalPersonMijao refMijao;
    public UrinalCommandFinishMijada(UrinalResponseCallback respCallback, UrinalPersonMijao refMijao)
    {
        super(UrinalCommandType.MIJAO_FINISH_MIJADA, respCallback);
        this.refMijao = refMijao;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner()
    {
        UrinalCommandAsyncResponse response;
        if (refMijao == null)
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else
        {
            //ADMITANCE + TIP + SCORE
            int mijadaPrice = currentMatch.prices.getMijadaPrice();
            int mijaoCoinAnimCenterX = refMijao.getWorldPosX();
            // The coins appear 76.5 units off the mijao's Y position, truncated to int, so a
            // worldPosY of 100 gives 176. The admission coin and the tip coin sit 10 units left
            // and right of the mijao's X.
            int mijaoCoinAnimY = (int) (refMijao.getWorldPosY() + 76.5f);
            currentMatch.increaseMoney(UrinalCashTransactionType.MIJAO_ADMITTANCE, mijadaPrice, mijaoCoinAnimCenterX - 10, mijaoCoinAnimY, false);
            int tipPrice = currentMatch.prices.getTipValue(refMijao.happinessLevel, refMijao.personality.vipType, refMijao.personality.vipLevel);
            currentMatch.increaseMoney(UrinalCashTransactionType.MIJAO_TIP, tipPrice, mijaoCoinAnimCenterX + 10, mijaoCoinAnimY, false);
            currentMatch.currentScore++;

            //VIP PRIZE DROP
            if (refMijao.personality.vipType != UrinalMijaoVipType.GENERIC && (currentMatch.matchLevels.size() <= 18 || currentMatch.rand.nextInt(1000) <= 800) )
            {
                currentMatch.addDiamondAnimation(mijaoCoinAnimCenterX, mijaoCoinAnimY);
                currentMatch.pendingAddDiamond++;
                currentMatch.getCurrentLevel().totalEarnedGems++;
            }

            //POST ACHIEVEMENTS
            UrinalGame.getInstance().gamesApiManager.updateAchievementsPeesOnMatch(currentMatch.currentScore);
            response = responseSuccess();
        }
        return response;
    }
}
