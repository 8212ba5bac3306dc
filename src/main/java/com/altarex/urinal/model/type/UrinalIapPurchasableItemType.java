/*
 * Defines the in-app diamond purchases, each linking a shop diamond pack, a numeric Google code,
 * an Apple product id and the features it unlocks. Google and Amazon SKUs are looked up by
 * constant name, Apple purchases by product id.
 */
package com.altarex.urinal.model.type;

public enum UrinalIapPurchasableItemType {

	urinal_buy_diamonds_pack_1k(UrinalShopDiamondPackType.DIAMOND_PACK_2K,  12021, "com.altarex.urinal.diamondspack1k",	           new UrinalIapUnlockableFeatureType[0]),
	urinal_buy_diamonds_pack_5k(UrinalShopDiamondPackType.DIAMOND_PACK_5K,  12022, "com.altarex.urinal.diamondspack5k",	           new UrinalIapUnlockableFeatureType[0]),
	urinal_buy_diamonds_pack_10k(UrinalShopDiamondPackType.DIAMOND_PACK_10K,  12023, "com.altarex.urinal.diamondspack10k",	       new UrinalIapUnlockableFeatureType[0]),
	;

	public final UrinalShopDiamondPackType diamPack;
	public final int googleNumericCode;
	public final String appleProductId;
	public final UrinalIapUnlockableFeatureType[] containedFeatures;
	
	private UrinalIapPurchasableItemType(UrinalShopDiamondPackType diamPack, int googleNumericCode,
			String appleProductId,
			UrinalIapUnlockableFeatureType[] containedFeatures) {
		this.diamPack = diamPack;
		this.googleNumericCode = googleNumericCode;
		this.appleProductId = appleProductId;
		this.containedFeatures = containedFeatures;
	}
	
	/**
	 * Null returns null at once; otherwise the name must match exactly and case-sensitively, so
	 * store SKUs must equal the lowercase constant names.
	 */
	public static UrinalIapPurchasableItemType fromName(String iapTypeName) {
		if (iapTypeName == null) { return null; }
		for ( int i = 0; i < UrinalIapPurchasableItemType.values().length; i++) {
			if (UrinalIapPurchasableItemType.values()[i].name().equals(iapTypeName)) {
				return UrinalIapPurchasableItemType.values()[i];
			}
		}
		return null;
	}
	
	/**
	 * Google SKUs resolve through fromName, not through googleNumericCode.
	 */
	public static UrinalIapPurchasableItemType fromGoogleSku(String googleSku) {
		return fromName(googleSku);
	}
	
	public static UrinalIapPurchasableItemType fromAmazonSku(String amazonSku) {
		return fromName(amazonSku);
	}
	
	/**
	 * Linear scan by identity; since UrinalIapUnlockableFeatureType has no constants and every
	 * item lists an empty array, this returns false for all current items.
	 */
	public boolean containsFeature(UrinalIapUnlockableFeatureType featureType) {
		boolean found = false;
		for (UrinalIapUnlockableFeatureType feat : this.containedFeatures) {
			if (feat == featureType) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Calls equals on each stored id, so a null argument simply matches nothing and returns null.
	 */
	public static UrinalIapPurchasableItemType fromAppleId(String appleProdId) {
		for (UrinalIapPurchasableItemType iapType : UrinalIapPurchasableItemType.values()) {
			if (iapType.appleProductId.equals(appleProdId)) {
				return iapType;
			}
		}
		return null;
	}
}
