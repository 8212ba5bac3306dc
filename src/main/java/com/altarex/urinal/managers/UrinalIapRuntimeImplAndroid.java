/*
 * Connects the game's in-app purchase layer to Google Play billing through the anjlab
 * BillingProcessor. The hosting activity drives the lifecycle: onAppCreated creates the processor
 * only when the billing service is available, onAppActivityResult forwards purchase-flow results,
 * and onAppDestroyed releases it. The processor holds this object as its handler, so results come
 * back through the callback overrides. onProductPurchased maps the SKU back to an item type, hands
 * the order to the game and reloads the owned purchases. The shared field bp stays null when
 * billing is unavailable, and the buy, consume and price calls check it. initialize must run
 * before any callback that uses urinalGame.
 */
package com.altarex.urinal.managers;

import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalAndroidActivity;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.manager.runtime.UrinalIapRuntime;
import com.altarex.urinal.model.entity.UrinalIapPriceInfo;
import com.altarex.urinal.model.type.AppStoreType;
import com.altarex.urinal.model.type.UrinalIapPurchasableItemType;

import java.util.ArrayList;
import java.util.List;

public class UrinalIapRuntimeImplAndroid extends UrinalIapRuntime implements BillingProcessor.IBillingHandler {

    private final UrinalAndroidActivity baseActivity;
    /**
     * Null until onAppCreated finds the billing service; a null here means IAP is unavailable for
     * the whole session.
     */
    private BillingProcessor bp = null;
    /**
     * Rebuilt from an empty list on each purchase-history restore, so it only reflects the latest
     * restore.
     */
    private List<UrinalIapPurchasableItemType> ownedProdTypes = null;

    public UrinalIapRuntimeImplAndroid(UrinalAndroidActivity baseActivityParam) {
        this.baseActivity = baseActivityParam;
    }

    @Override
    protected String getPurchasableIdentifier(UrinalIapPurchasableItemType purchasableItemType) {
        // The enum constant's name is used as the store SKU, so urinal_buy_diamonds_pack_1k is
        // requested as "urinal_buy_diamonds_pack_1k"; purchase, consume and price lookups below
        // use the same convention.
        return purchasableItemType.name();
    }

    @Override
    public void initialize(UrinalGame urinalGameParam) {
        // Must be set before billing callbacks fire, since onBillingError and onProductPurchased
        // dereference urinalGame.
        this.urinalGame = urinalGameParam;
    }

    public void onAppCreated() {

        // When the service is missing, bp stays null and later buy, consume and price calls fail
        // or return null.
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(baseActivity);
        if (!isAvailable) {
            Gdx.app.log(getClass().getName(), "onAppCreated: IAP not available!");
        } else {
            // Passing this as the handler routes initialization, purchases, errors and restores to
            // the overrides below.
            bp = new BillingProcessor(baseActivity, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        }
    }

    public void onAppStarted() {
    }

    public void onAppDestroyed() {
        if (bp != null) {
            bp.release();
        }
    }

    public boolean onAppActivityResult(int requestCode, int resultCode, Intent data) {
        if (bp != null) {
            // Lets the library parse the purchase flow's result and fire onProductPurchased or
            // onBillingError; the method returns false whether or not the library handled it.
            bp.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public boolean buyPurchasableItem(UrinalIapPurchasableItemType purchasableItemType) {
        // Only the Google Play store is supported; any other store type is logged as a handled
        // exception and the purchase fails.
        if (baseActivity.getAppStoreType()!= AppStoreType.ANDROID_STORE_GOOGLE_PLAY) {
            UrinalErrorManager.logHandledException("IAP_BUY_STORE_UNKNOWN", "Store: " + baseActivity.getAppStoreType());
            return false;
        } else {
            return buyPurchasableItemGoogle(purchasableItemType);
        }
    }

    private boolean buyPurchasableItemGoogle(UrinalIapPurchasableItemType purchasableItem) {
        boolean result = false;
        if (baseActivity.getAppStoreType()!= AppStoreType.ANDROID_STORE_GOOGLE_PLAY) {
            UrinalErrorManager.logHandledException("IAP_GOOGLE_BUY_ERROR_NOT_GOOGLE_PLAY");
        } else if (bp == null || !bp.isInitialized()) {
            UrinalErrorManager.logHandledException("IAP_GOOGLE_BUY_ERROR_NOT_INITIALIZED");
        } else {
            final String purchaseName = purchasableItem.name();
            // True only means the purchase flow was launched; the actual outcome arrives later
            // through onProductPurchased or onBillingError.
            result = bp.purchase(baseActivity, purchaseName);
        }
        return result;
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Gdx.app.log(getClass().getName(), "onBillingError: ErrorCode[" + errorCode + "] ", error);

        // The error code does not say which product is owned, so all three diamond packs are
        // flagged as pending consume in the prefs.
        if (errorCode == Constants.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
            Gdx.app.log(getClass().getName(), "onBillingError: Error already owned");
            urinalGame.prefsManager.setPendingConsumePurchase(UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_1k);
            urinalGame.prefsManager.setPendingConsumePurchase(UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_5k);
            urinalGame.prefsManager.setPendingConsumePurchase(UrinalIapPurchasableItemType.urinal_buy_diamonds_pack_10k);
        }
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onProductPurchased(final String productId, TransactionDetails details) {

        // fromGoogleSku yields null for SKUs with no matching item type; such purchases are only
        // logged and never delivered to the game.
        UrinalIapPurchasableItemType purchasedItem = UrinalIapPurchasableItemType.fromGoogleSku(productId);
        if (purchasedItem == null) {
            Gdx.app.log(getClass().getName(), "onPurchaseHistoryRestored: Error - unknown purchased product!! Cant process! ProdId[" + productId + "]");
        }
        else {
            Gdx.app.log(getClass().getName(), "onProductPurchased: Purchased " + purchasedItem);
            // The order id and purchase token go to the game with the item, and the owned list is
            // then refreshed from Google.
            urinalGame.processNewPurchasedItem(purchasedItem, details.orderId, details.purchaseToken);
            bp.loadOwnedPurchasesFromGoogle();
        }
	}

    @Override
    public void onPurchaseHistoryRestored() {
        if (bp != null) {
            // Null SKUs and SKUs that fromGoogleSku cannot map are skipped, so the list holds only
            // known item types.
            final List<String> ownedProductsSkus = bp.listOwnedProducts();
            ownedProdTypes = new ArrayList<UrinalIapPurchasableItemType>();
            for (String googleSku: ownedProductsSkus) {
                if (googleSku != null) {
                    final UrinalIapPurchasableItemType ownedItem = UrinalIapPurchasableItemType.fromGoogleSku(googleSku);
                    if (ownedItem != null) {
                        ownedProdTypes.add(ownedItem);
                    }
                }
            }
        }
    }

    @Override
    public boolean consumePurchasedItem(UrinalIapPurchasableItemType purchasedItem) {
        if (bp ==null || !bp.isInitialized()) {
            return false;
        }
        // The item's enum name is the SKU to consume.
        boolean success = bp.consumePurchase(purchasedItem.name());
        if (!success) {
            //// only a failure if the item is still owned; otherwise it counts as consumed
            if (bp.isPurchased(purchasedItem.name())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public UrinalIapPriceInfo getPriceOfIap(UrinalIapPurchasableItemType iapType) {
        // Returns null both when billing is not ready and when no listing details come back, so
        // callers must handle null.
        if (bp == null || !bp.isInitialized()) {
            return null;
        }
        final SkuDetails purchaseDetails = bp.getPurchaseListingDetails(iapType.name());
        if (purchaseDetails != null) {
            // Carries the currency and the store's formatted price text rather than a numeric
            // amount.
            return new UrinalIapPriceInfo(purchaseDetails.currency, purchaseDetails.priceText);
        }
        return null;
    }
}
