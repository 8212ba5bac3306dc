/*
 * Buys a boost before a level begins. It validates the request, charges the boost price when that
 * price is positive, applies the boost by type and flags the HUD for refresh. Cleaning, speed and
 * happiness boosts go into stock, an extra life is granted at once and the cash-video boost starts
 * its video. The boost's runtime event is sent on success.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;

public class UrinalCommandBuyBoost extends UrinalCommandBase {

	private final UrinalBoostType boostType;

	public UrinalCommandBuyBoost(final UrinalBoostType boostType, final UrinalResponseCallback respCallback) {
		super(UrinalCommandType.WORLD_BUY_BOOST, respCallback);
		this.boostType = boostType;
	}

	@Override
	protected UrinalCommandAsyncResponse executeInner() {
		UrinalCommandAsyncResponse response;
		if (boostType == null) {
			response = responseExceptionInvalidParamsOrState();
		}
		else if (currentMatch.getCurrentLevel().getLevelState() != UrinalMatchLevelState.STARTING) {
			response = responseExceptionInvalidParamsOrState();
		}
		else if (!currentMatch.isBoostBuyable(boostType)) {
			response = responseExceptionInvalidParamsOrState();
		}
		else {
			final int costForBoost = currentMatch.prices.getBoostPrice(boostType);

			// A price of 0 or less skips both the cash check and the charge, so free boosts pass
			// straight through.
			if (costForBoost > 0) {
				if (costForBoost > currentMatch.currentCash) {
					return responseNormalError(UrinalCommandResponseType.ERROR_FAILED_NO_MONEY);
				}
				final UrinalCashTransactionType transactionType = UrinalCashTransactionType.BUY_BOOST;
				currentMatch.chargeMoney(transactionType, costForBoost, 0, 0, true);
			}

			// Reached only after payment succeeded; the no-money return above leaves every match
			// field unchanged.
			currentMatch.setBoostJustPurchased(boostType);

			switch (boostType) {
				case CLEAN_ALL_TILES:
				case SPEED_FRENZY:
				case BOOST_HAPPINESS:
					currentMatch.setBoostInStock(boostType);
					break;
				case EXTRA_LIFE:
					currentMatch.incrementLife();
					break;
				case EXTRA_CASH_VIDEO:
					currentMatch.setBoostStartVideoNow();
					break;
				default:
					break;
			}

			currentMatch.pendingBoostsHudUpdate = true;

			UrinalGame.getInstance().runtimeManager.sendEvent(boostType.eventType);

			response = responseSuccess();
		}
		return response;
	}

}
