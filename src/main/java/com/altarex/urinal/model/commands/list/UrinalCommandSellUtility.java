/*
 * Sells one placed utility. The utility type is mapped to a cash transaction, and the match is
 * credited with that type's sell price at the utility's world position. A urinal's queue is then
 * emptied, the utility is removed, and blocked urinals and the chaotic-toilet achievement are
 * refreshed. Only urinals and televisions map to a transaction; any other type is logged and
 * answered with EXCEPTION_FAILED_BUILDING_UTILITY before money or world state change.
 */
package com.altarex.urinal.model.commands.list;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalCashTransactionType;

public class UrinalCommandSellUtility extends UrinalCommandBase {

	private final UrinalUtilityBase refUtility;

	public UrinalCommandSellUtility(UrinalUtilityBase refUtility, UrinalResponseCallback respCallback) {
		super(UrinalCommandType.WORLD_SELL_UTILITY, respCallback);
		this.refUtility = refUtility;
	}

	@Override
	protected UrinalCommandAsyncResponse executeInner() {
		if (refUtility == null) {
			return responseExceptionInvalidParamsOrState();
		}

		// Set only in the URINAL case, so the cast happens once and the queue cleanup below runs
		// only for urinals.
		UrinalUtilityUrinal refUrinal = null;
		UrinalCashTransactionType transactionType = null;
		switch (refUtility.type) {
			case URINAL:
				transactionType = UrinalCashTransactionType.SELL_URINAL;
				refUrinal = (UrinalUtilityUrinal) refUtility;
				break;
			case TELEVISION:
				transactionType = UrinalCashTransactionType.SELL_TV;
				break;

			default:
				break;
		}

		if (transactionType == null) {
			Gdx.app.log(getClass().getName(), "executeInner: failed to get utility cash transaction type");
			return responseNormalError(UrinalCommandResponseType.EXCEPTION_FAILED_BUILDING_UTILITY);
		}

		int sellValue = currentMatch.prices.getUtilitySellPrice(refUtility.type);
		currentMatch.increaseMoney(transactionType, sellValue, refUtility.getWorldPosX(), refUtility.getWorldPosY(), false);

		// Mijoes are taken out of the queue and out of mijating before the urinal is removed from
		// the match, so none stay tied to it.
		if (refUrinal != null) {
			refUrinal.removeAllMijoesFromQueueAndMijating();
		}

		currentMatch.removeUtility(refUtility);
		// Blocked urinals are recomputed after removal, because the freed tile may change which
		// urinals are blocked.
		currentMatch.updateBlockedUrinals();

		UrinalGame game = UrinalGame.getInstance();
		game.gamesApiManager.updateAchievementsChaoticToilet(currentMatch.isToiletChaoticForAchievement());

		return responseSuccess();
	}

}
