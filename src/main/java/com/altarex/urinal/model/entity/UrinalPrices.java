/*
 * Computes in-game prices and payouts from fixed level tables and counters held by the current
 * match. Build and hire prices index a table by the current upgrade level and return -1 past its
 * end. An active discount perk, regular or single-use, multiplies the price, and the result is
 * truncated to an int. Boost prices grow with earlier purchases, and tips and rat bounties depend
 * on a random roll, happiness and kill count.
 */
package com.altarex.urinal.model.entity;

import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;

public class UrinalPrices {

    private final UrinalCurrentMatch currentMatch;

    /**
     * Indexed by upgrade level; each table's length is the first level that yields -1.
     */
    private final int[] janitorDailyPrice = new int[]{0, 7, 14, 28, 45};
    private final int[] televisionBuildPrice = new int[]{0, 35, 90};
    private final int baseKillRatPrice;
    private final int[] urinalBuildPrice = new int[]{0, 32, 46, 75, 100};
    private final int[] mijadaPaidValue = new int[]{1, 2};

    public UrinalPrices(UrinalCurrentMatch currentMatch) {
        baseKillRatPrice = 7;
        this.currentMatch = currentMatch;
    }

    public int getJanitorDailyPrice() {
        final int upgradeLevel = UrinalPersonJanitor.janitorLevel;
        return getJanitorDailyPriceForUpgradeLevel(upgradeLevel);
    }

    public int getJanitorDailyPriceForUpgradeLevel(int upgradeLevel) {
        final int price;
        // Level 3 costs 28, or 28 × 0.9 = 25.2 truncated to 25 with a janitor discount perk.
        if (upgradeLevel >= janitorDailyPrice.length) {
            price = -1;
        } else {
            float janitorPrice = (float) janitorDailyPrice[upgradeLevel];

            // Either perk variant gives the same 10% off; holding both still applies it once.
            if (this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_JANITORS) || this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_JANITORS_SINGLE_USE)) {
                final float discountFactor = 0.9f;
                janitorPrice = janitorPrice * discountFactor;
            }

            price = (int) janitorPrice;
        }
        return price;
    }

    public int getUrinalPrice() {
        final int upgradeLevel = UrinalUtilityUrinal.urinalLevel;
        return getUrinalPriceForUpgrade(upgradeLevel);
    }

    public int getUrinalPriceForUpgrade(int upgradeLevel) {
        final int price;
        if (upgradeLevel >= urinalBuildPrice.length) {
            price = -1;
        } else {
            final float constructionPrice = (float) urinalBuildPrice[upgradeLevel];
            final float finalPrice;

            // Urinals and televisions share the construction perks at 20% off, so urinal level 2
            // drops from 46 to 36 (36.8 truncated).
            if (this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_CONSTRUCTIONS) || this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_CONSTRUCTIONS_SINGLE_USE)) {
                final float iscountFactor = 0.8f;
                finalPrice = constructionPrice * iscountFactor;
            } else {
                finalPrice = constructionPrice;
            }

            price = (int) finalPrice;
        }

        return price;
    }

    public int getTelevisionPrice() {
        final int upgradeLevel = currentMatch.getUpgradeLevel(UrinalUpgradeType.TELEVISION);
        return getTelevisionPriceForUpgrade(upgradeLevel);
    }

    public int getTelevisionPriceForUpgrade(int upgradeLevel) {
        final int price;
        if (upgradeLevel >= televisionBuildPrice.length) {
            price = -1;
        } else {
            final float constructionPrice = (float) televisionBuildPrice[upgradeLevel];
            final float finalPrice;

            if (this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_CONSTRUCTIONS) || this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_CONSTRUCTIONS_SINGLE_USE)) {
                final float discountFactor = 0.8f;
                finalPrice = constructionPrice * discountFactor;
            } else {
                finalPrice = constructionPrice;
            }

            price = (int) finalPrice;
        }
        return price;
    }

    public int getMijadaPrice() {
        final int upgradeLevel = currentMatch.getUpgradeLevel(UrinalUpgradeType.RAISE_PRICE);
        // The RAISE_PRICE level indexes mijadaPaidValue directly: level 0 pays 1, level 1 pays 2.
        return mijadaPaidValue[upgradeLevel];
    }

    public int getTipValue(int happiness, UrinalMijaoVipType vipType, int vipLevel) {

        //extra tip %
        final boolean hasExtraTip;
        final int upgradedTipLevel = currentMatch.getUpgradeLevel(UrinalUpgradeType.EXTRA_TIP);
        final int chancePercentOfExtraTip;
        // Extra tip chance by EXTRA_TIP level: 0, 30, 60 or 100 percent; any other level counts as
        // 0.
        if (upgradedTipLevel <= 0) {
            chancePercentOfExtraTip = 0;
        } else if (upgradedTipLevel == 1) {
            chancePercentOfExtraTip = 30;
        } else if (upgradedTipLevel == 2) {
            chancePercentOfExtraTip = 60;
        } else if (upgradedTipLevel == 3) {
            chancePercentOfExtraTip = 100;
        } else {
            chancePercentOfExtraTip = 0;
        }

        // Gives a value from 0 to 999. With "<", 30% accepts 0..299 and 100% accepts every value.
        final int randomNumber = currentMatch.rand.nextInt(1000);
        if (randomNumber < (chancePercentOfExtraTip * 10)) {
            hasExtraTip = true;
        } else {
            hasExtraTip = false;
        }

        //check base tip value
        int totalTipValue = 0;
        // Happiness 95 with the roll passing gives 2; with it failing the 70 branch gives 1. A VIP
        // then loses one, clamped at 0, so a VIP at happiness 75 gets nothing.
        if (happiness >= 90 && hasExtraTip) {
            totalTipValue = 2;
        } else if (happiness >= 70) {
            totalTipValue = 1;
        }

        //vip penalize
        if (vipType != UrinalMijaoVipType.GENERIC) {
            totalTipValue--;
        }

        if (totalTipValue < 0) {
            totalTipValue = 0;
        }

        return totalTipValue;
    }

    public int getUpgradePrice(UrinalUpgradeType upgradeType, int nextUpgradeLevel) {
        // nextUpgradeLevel indexes the type's own price list; either upgrade discount perk takes
        // 15% off, so 20 becomes 17.
        float upgradePrice = upgradeType.prices[nextUpgradeLevel];

        if (this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_UPGRADES) || this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_UPGRADES_SINGLE_USE)) {
            final float discountFactor = 0.85f;
            upgradePrice = upgradePrice * discountFactor;
        }


        return (int) upgradePrice;
    }

    public int getToiletExpansionPrice() {
        // Delegates to the match for the EXPAND_TOILET price.
        return currentMatch.getUpgradePrice(UrinalUpgradeType.EXPAND_TOILET);
    }

    public int getUtilityBuildPrice(UrinalUtilityType refUtilityType) {
        final int buildPrice;
        switch (refUtilityType) {
            case TELEVISION:
                buildPrice = getTelevisionPrice();
                break;
            case URINAL:
                buildPrice = getUrinalPrice();
                break;
            default:
                // Utility types other than television and urinal cost 0, so they also sell for 0.
                buildPrice = 0;
                break;
        }
        return buildPrice;
    }

    public int getUtilitySellPrice(UrinalUtilityType type) {
        int buildPrice = getUtilityBuildPrice(type);
        // Half the current build price, discounts included, truncated: a 75 urinal sells for 37.
        int sellPrice = buildPrice / 2;
        return sellPrice;
    }

    public int getKillRatPrice(boolean isSecretKill) {

        // 7 plus 1.6 per rat already killed, truncated: after 3 kills 11.8 gives 11, and a secret
        // kill doubles that to 22.
        int totalKillPrice = (int) ((float) baseKillRatPrice + (1.6f * ((float) currentMatch.countOfRatsKilled)));
        if (isSecretKill) {
            totalKillPrice = totalKillPrice * 2;
        }
        return totalKillPrice;
    }

    public int getWatchVideoBonusCash() {
        // On day 2 with no videos watched: (2+1)×3 + (0+1)×5 = 14.
        final int blockCashBonus = (currentMatch.getCurrentLevel().getDayNumber()+1)*3;
        final int timesWatchedCashBonus = (currentMatch.boostTimesWatchedVideo+1) * 5;
        return blockCashBonus + timesWatchedCashBonus;
    }

    private int getBoostExtraLifePrice() {
        final int blockBoostPrice = 30;
        // 30 base, plus 15 per earlier purchase, plus 5 per day number; a first purchase on day 0
        // costs 30.
        final int timesPurchasedBoostPrice = (currentMatch.boostTimesPurchasedExtraLife+0) * 15;
        final int blockBonusPrice = (currentMatch.getCurrentLevel().getDayNumber()+0) * 5;
        return blockBoostPrice + timesPurchasedBoostPrice + blockBonusPrice;
    }

    /**
     * This and the next two boosts start at 5 and rise by 5 per earlier purchase of that boost.
     */
    private int getBoostInstantCleanPrice() {
        final int timesPurchasedBoostPrice = (currentMatch.boostTimesPurchasedInstantClean+1) * 5;
        return timesPurchasedBoostPrice;
    }

    private int getBoostHappinessPrice() {
        final int timesPurchasedBoostPrice = (currentMatch.boostTimesPurchasedHappinessBoost+1) * 5;
        return timesPurchasedBoostPrice;
    }

    private int getBoostSpeedFrenzyPrice() {
        final int timesPurchasedBoostPrice = (currentMatch.boostTimesPurchasedSpeedFrenzy+1) * 5;
        return timesPurchasedBoostPrice;
    }

    public int getBoostPrice(UrinalBoostType boostType) {

        float boostPrice = 0f;
        switch (boostType) {
            case EXTRA_CASH_VIDEO:
                // Returns before the discount step, so the video boost always costs 0.
                return 0;
            case EXTRA_LIFE:
                boostPrice = getBoostExtraLifePrice();
                break;
            case CLEAN_ALL_TILES:
                boostPrice = getBoostInstantCleanPrice();
                break;
            case BOOST_HAPPINESS:
                boostPrice = getBoostHappinessPrice();
                break;
            case SPEED_FRENZY:
                boostPrice = getBoostSpeedFrenzyPrice();
                break;
        }

        // Boost discount is applied after the per-boost price; a 30 extra-life price becomes 25.5,
        // truncated to 25.
        if (this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_BOOSTS) || this.currentMatch.isPerkActive(UrinalShopPerkItemType.DISCOUNTED_BOOSTS_SINGLE_USE)) {
            final float boostDiscountFactor = 0.85f;
            boostPrice = boostPrice * boostDiscountFactor;
        }

        return (int) boostPrice;
    }

    public int calculateCurrentBonusForEarlyFinish() {
        // Two cash per early finish counted so far in the match.
        return currentMatch.countOfEarlyLevelFinishes * 2;
    }

}
