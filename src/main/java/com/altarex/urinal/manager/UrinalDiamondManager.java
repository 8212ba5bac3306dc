/*
 * Keeps the player's diamond balance and perk purchases, reading and writing both through
 * urinalGame.prefsManager. Diamonds come in from matches and shop purchases, and buyPerk spends
 * them, records the perk and reports the spend and events through gamesApiManager and
 * runtimeManager. A single-use perk stays recorded as bought until resetAllUsedSingleUsePerks
 * clears it after it was active in a match. Shop credits also move the pending buy-a-life flow
 * forward, using the state held in urinalGame.buyDiamondsForLifeFlow.
 */
package com.altarex.urinal.manager;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalIapPriceInfo;
import com.altarex.urinal.model.type.UrinalBuyDiamondsFlowToBuyLifeState;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalIapPurchasableItemType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalShopDiamondPackType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.screen.UrinalBaseScreen;
import com.altarex.urinal.screen.UrinalScreenMainMenu;

public class UrinalDiamondManager {

	private final UrinalGame urinalGame;
	
	public UrinalDiamondManager(UrinalGame urinalGame) {
		this.urinalGame = urinalGame;
	}
	
	public int getCountOfDiamonds() {
		return urinalGame.prefsManager.getDiamondCount();
	}
	
	/**
	 * Maps the pack to its IAP type, then asks the IAP runtime for the price; a pack type with no
	 * mapping passes null to getPriceOfIap.
	 */
	public UrinalIapPriceInfo getShopDiamondPackPriceInUSD(UrinalShopDiamondPackType buyItemType) {
		UrinalIapPurchasableItemType iapType = getIapFromDiamondPackType(buyItemType);
		return urinalGame.runtimeManager.getIapRuntime().getPriceOfIap(iapType);
	}
	
	public boolean hasBoughtPerkItem(UrinalShopPerkItemType buyItemType) {
		// INGAME_CONTINUE_GAME_BUY_LIFE is never reported as bought, so buyPerk never refuses it
		// as a duplicate.
		if (buyItemType == null || buyItemType == UrinalShopPerkItemType.INGAME_CONTINUE_GAME_BUY_LIFE) {
			return false;
		}
		return urinalGame.prefsManager.hasBoughtPerkItem(buyItemType);
	}
	
	/**
	 * Returns true only for a single-use perk whose permanent counterpart is recorded as bought.
	 * For example, DISCOUNTED_BOOSTS_SINGLE_USE checks DISCOUNTED_BOOSTS. Permanent perks and
	 * unlisted single-use perks give false.
	 */
	public boolean hasBoughtEquivalentPermanentPerkItem(UrinalShopPerkItemType buyItemType) {
		if (!buyItemType.isPermanent) {
			
			switch (buyItemType) {
				
				case DISCOUNTED_BOOSTS_SINGLE_USE:
					return hasBoughtPerkItem(UrinalShopPerkItemType.DISCOUNTED_BOOSTS);
				case DISCOUNTED_JANITORS_SINGLE_USE:
					return hasBoughtPerkItem(UrinalShopPerkItemType.DISCOUNTED_JANITORS);
				case DISCOUNTED_CONSTRUCTIONS_SINGLE_USE:
					return hasBoughtPerkItem(UrinalShopPerkItemType.DISCOUNTED_CONSTRUCTIONS);
				case DISCOUNTED_UPGRADES_SINGLE_USE:
					return hasBoughtPerkItem(UrinalShopPerkItemType.DISCOUNTED_UPGRADES);	
				case EXPANDED_TOILET_SINGLE_USE:
					return hasBoughtPerkItem(UrinalShopPerkItemType.EXPANDED_TOILET);
				case START_WITH_ALL_BOOSTS_SINGLE_USE:
					return hasBoughtPerkItem(UrinalShopPerkItemType.START_WITH_ALL_BOOSTS);
				case START_WITH_EXTRA_CASH_SINGLE_USE:
					return hasBoughtPerkItem(UrinalShopPerkItemType.START_WITH_EXTRA_CASH);
				default:
				
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * For each enabled single-use perk that was active in urinalGame.currentMatch and is recorded
	 * as bought, clears the bought record so it must be bought again; permanent perks are left
	 * alone.
	 */
	public void resetAllUsedSingleUsePerks() {
		for (UrinalShopPerkItemType perk : UrinalShopPerkItemType.values()) {
			if (!perk.isPermanent && perk.isEnabled && urinalGame.currentMatch.isPerkActive(perk)) {
				// Reads prefsManager directly, so the buy-life exclusion in hasBoughtPerkItem does
				// not apply here.
				if (urinalGame.prefsManager.hasBoughtPerkItem(perk)) {
					consumeSingleUsePerk(perk);
				}
			}
		}
	}
	
	private void consumeSingleUsePerk(UrinalShopPerkItemType perkItemType) {
		if (perkItemType != null) {
			urinalGame.prefsManager.resetBoughtPerkItem(perkItemType);
		}
	}
	
	public void incrementDiamondsObtainedInMatch(int pendingAddDiamond) {
		// Only positive amounts are stored and reported; zero or negative is ignored. Example: a
		// balance of 120 with 30 pending stores 150.
		if (pendingAddDiamond > 0) {
			
			// update diamond count
			int oldDiamondCount = urinalGame.prefsManager.getDiamondCount();
			int newDiamondCount = oldDiamondCount + pendingAddDiamond;
			urinalGame.prefsManager.setNewDiamondCount(newDiamondCount);
			
			// inc in the api
			urinalGame.gamesApiManager.incrementResourcesObtained(pendingAddDiamond);
			
		}
	}
	
	/**
	 * Unlike the match variant, there is no sign check, so the amount is added exactly as given.
	 */
	public void incrementDiamondsObtainedInShop(int pendingAddDiamond) {
		
		// update diamond count
		int oldDiamondCount = urinalGame.prefsManager.getDiamondCount();
		int newDiamondCount = oldDiamondCount + pendingAddDiamond;
		urinalGame.prefsManager.setNewDiamondCount(newDiamondCount);

		// Raises the flag for the diamond count shown on screen to be refreshed.
		urinalGame.isPendingUpdateDiamondCountOnScreen = true;
		
		// The cast requires the current screen to extend UrinalBaseScreen, or it throws
		// ClassCastException.
		UrinalBaseScreen currentScreen = (UrinalBaseScreen) urinalGame.getScreen();
		
		// continue the flow to buy a life if that's what the user wanted
		if (urinalGame.buyDiamondsForLifeFlow == UrinalBuyDiamondsFlowToBuyLifeState.WAITING_FOR_DIAMONDS_PURCHASE) {
			// On MATCH nothing changes and the state stays WAITING_FOR_DIAMONDS_PURCHASE. On
			// MAIN_MENU the state is set to RESUMING_MATCH before the menu is asked to continue,
			// so the menu sees the new state. Any other screen gets the state set and a switch to
			// the main menu.
			if (currentScreen.screenType == UrinalScreenType.MATCH || currentScreen.screenType == UrinalScreenType.MAIN_MENU) {

				if (currentScreen.screenType == UrinalScreenType.MAIN_MENU) {
					UrinalScreenMainMenu screenMainMenu = (UrinalScreenMainMenu)currentScreen;
					urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.RESUMING_MATCH;
					screenMainMenu.continueBuyDiamondsFlowIfApplicable();
				}
				
			} else {
				urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.RESUMING_MATCH;
				urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
			}
		}
		
	}
	
	/**
	 * Returns false and leaves the balance untouched for null, already-bought or unaffordable
	 * perks. A price equal to the balance is allowed: with 500 diamonds and a price of 500, 0
	 * remain.
	 */
	public boolean buyPerk(UrinalShopPerkItemType buyItemType) {
		if (buyItemType == null || hasBoughtPerkItem(buyItemType)) {
			return false;
		}

		int initialCountOfDiamonds = getCountOfDiamonds();
		int perkPriceInDiamonds = buyItemType.priceInDiamonds;
		
		if (perkPriceInDiamonds <= initialCountOfDiamonds) {
			int newCountOfDiamonds = initialCountOfDiamonds - perkPriceInDiamonds;
			urinalGame.prefsManager.setNewDiamondCount(newCountOfDiamonds);
			urinalGame.prefsManager.setBoughtPerkItem(buyItemType);
			
			// inc in the api
			urinalGame.gamesApiManager.incrementResourcesSpent(perkPriceInDiamonds);
			
			// Two events are sent per purchase: the generic permanent or single-use one, then the
			// perk-specific one.
			if (buyItemType.isPermanent) {
				urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.PURCHASED_PERK_PERMANENT);
			} else {
				urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.PURCHASED_PERK_SINGLE_USE);
			}
			urinalGame.runtimeManager.sendEvent(buyItemType.getBuyPerkEventType());

			urinalGame.isPendingUpdateDiamondCountOnScreen = true;
			
			// force the "ads removed" flag to be read from the database again
			urinalGame.adsManager.hasReadAdsRemovedFromDatabaseAtLeastOnce = false;
			
			return true;
		}
		return false;
	}

	public UrinalIapPurchasableItemType getIapFromDiamondPackType(UrinalShopDiamondPackType diamondPackType) {
		UrinalIapPurchasableItemType purchasableItemType;
		switch (diamondPackType) {
		case DIAMOND_PACK_2K:
			purchasableItemType = UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_1k;
			break;
		case DIAMOND_PACK_5K:
			purchasableItemType = UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_5k;
			break;
		case DIAMOND_PACK_10K:
			purchasableItemType = UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_10k;
			break;
		// Any pack type without a case maps to null.
		default:
			purchasableItemType = null;
			break;
		}
		return purchasableItemType;
	}

}
