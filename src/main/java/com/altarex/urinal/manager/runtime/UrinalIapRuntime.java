package com.altarex.urinal.manager.runtime;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalIapPriceInfo;
import com.altarex.urinal.model.type.UrinalIapPurchasableItemType;

/**
 * In-app purchases as each platform's store offers them. The game reaches the store only through
 * these members; the runtime gets the game in initialize, after the splash has loaded.
 */
public abstract class UrinalIapRuntime {

    protected UrinalGame urinalGame;

    public UrinalIapRuntime() {
    }

    /**
     * The store's own identifier for an item.
     */
    protected abstract String getPurchasableIdentifier(UrinalIapPurchasableItemType purchasableItemType);

    public abstract void initialize(UrinalGame urinalGameParam);

    /**
     * Starts the store's purchase flow. Returns false when the flow could not be started; a
     * completed purchase reaches the game later through UrinalGame.processNewPurchasedItem.
     */
    public abstract boolean buyPurchasableItem(UrinalIapPurchasableItemType purchasableItemType);

    /**
     * Returns true when the item is no longer owned, so it can be bought again.
     */
    public abstract boolean consumePurchasedItem(UrinalIapPurchasableItemType purchasedItem);

    /**
     * Returns null while the store has no price for the item.
     */
    public abstract UrinalIapPriceInfo getPriceOfIap(UrinalIapPurchasableItemType iapType);
}
