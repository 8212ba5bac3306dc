/*
 * Buys the next level of an upgrade while the current match level accepts player commands. It
 * checks the level cap and the cash, charges the price and raises the upgrade level by one. It
 * then sets pending flags on the match so prices, urinal and television sprites or janitors are
 * refreshed elsewhere. getTransactionTypeFromUpgradeType picks the cash transaction type used for
 * the charge.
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
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalUpgradeType;

public class UrinalCommandBuyUpgrade extends UrinalCommandBase {

    private final UrinalUpgradeType upgradeType;

    public UrinalCommandBuyUpgrade(final UrinalResponseCallback respCallback, final UrinalUpgradeType upgradeType) {
        super(UrinalCommandType.WORLD_BUY_UPGRADE, respCallback);
        this.upgradeType = upgradeType;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner() {
        final UrinalCommandAsyncResponse response;
        if (upgradeType == null) {
            response = responseExceptionInvalidParamsOrState();
        } else {

            final UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
            // A missing current level, or one whose state refuses player commands, gives the
            // invalid-params response.
            if (currentLevel != null && currentLevel.getLevelState().acceptPlayerCommands) {

                final int currentUpgradeLevel = currentMatch.getUpgradeLevel(upgradeType);
                // The level may rise only while it is below the type's maximum. Example: with a
                // maximum of 3, level 2 buys level 3, and at level 3 the request fails with the
                // max-level error.
                if (currentUpgradeLevel >= upgradeType.maxValidUpgradeLevel) {
                    response = responseNormalError(UrinalCommandResponseType.ERROR_MAX_UPGRADE_LEVEL_REACHED);
                } else {

                    final int newUpgradeLevel = currentUpgradeLevel + 1;
                    // Read while the match still holds the old level, before setNewUpgradeLevel
                    // runs.
                    final int costForUpgrade = currentMatch.getUpgradePrice(upgradeType);

                    if (costForUpgrade > currentMatch.currentCash) {
                        response = responseNormalError(UrinalCommandResponseType.ERROR_FAILED_NO_MONEY);
                    } else {

                        // Payment is taken before the new level is stored; the no-money branch
                        // above changes nothing.
                        final UrinalCashTransactionType transactionType = getTransactionTypeFromUpgradeType();
                        currentMatch.chargeMoney(transactionType, costForUpgrade, 0, 0, true);

                        currentMatch.setNewUpgradeLevel(upgradeType, newUpgradeLevel);
                        // Prices are flagged after every upgrade type. The type-specific flags
                        // below add refreshes only for the entities that upgrade affects.
                        currentMatch.pendingPricesUpdate = true;
                        if (upgradeType == UrinalUpgradeType.URINAL) {
                            currentMatch.pendingUrinalSpriteUpdate = true;
                        }
                        if (upgradeType == UrinalUpgradeType.JANITOR) {
                            currentMatch.pendingJanitorUpdate = true;
                        }
                        if (upgradeType == UrinalUpgradeType.TELEVISION) {
                            currentMatch.pendingTelevisionUnlockedUpdate = true;
                            currentMatch.pendingTelevisionSpriteUpdate = true;
                        }

                        UrinalGame.getInstance().runtimeManager.sendEvent(upgradeType.eventType);
                        // Reported after the level change, so hasAllUpgrades already sees the new
                        // level.
                        UrinalGame.getInstance().gamesApiManager.updateAchievementsPerfeccionistAllUpgrades(currentMatch.hasAllUpgrades());
                        // Buying the expansion also turns off the blinking of the expand button.
                        if (upgradeType == UrinalUpgradeType.EXPAND_TOILET) {
                            currentMatch.isBlinkingExpandUrinalButton = false;
                        }

                        response = responseSuccess();
                    }
                }

            } else {
                response = responseExceptionInvalidParamsOrState();
            }
        }
        return response;
    }

    /**
     * Maps the expansion to a land purchase and each other listed upgrade to the research
     * transaction of the same kind. An unlisted type is logged and booked as television research.
     */
    private UrinalCashTransactionType getTransactionTypeFromUpgradeType() {
        UrinalCashTransactionType type;
        switch (upgradeType) {
            case EXPAND_TOILET:
                type = UrinalCashTransactionType.PURCHASE_LAND_EXPANSION;
                break;
            case EXTRA_TIP:
                type = UrinalCashTransactionType.RESEARCH_EXTRA_TIP;
                break;
            case JANITOR:
                type = UrinalCashTransactionType.RESEARCH_JANITOR;
                break;
            case RAISE_PRICE:
                type = UrinalCashTransactionType.RESEARCH_RAISE_PRICE;
                break;
            case TELEVISION:
                type = UrinalCashTransactionType.RESEARCH_TV;
                break;
            case URINAL:
                type = UrinalCashTransactionType.RESEARCH_URINAL;
                break;
            default:
                Gdx.app.log(getClass().getName(), "getTransactionTypeFromUpgradeType: ERROR, unknown upgrade type: " + upgradeType);
                type = UrinalCashTransactionType.RESEARCH_TV;
                break;
        }
        return type;
    }

}
