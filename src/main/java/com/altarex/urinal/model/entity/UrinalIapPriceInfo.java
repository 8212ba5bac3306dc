/*
 * Pairs an in-app purchase's currency text with its price text, both fixed at construction.
 */
package com.altarex.urinal.model.entity;

public class UrinalIapPriceInfo {

    public final String currencyText;
    public final String priceText;

    public UrinalIapPriceInfo(String currencyText, String priceText) {
        this.currencyText = currencyText;
        this.priceText = priceText;
    }

}
