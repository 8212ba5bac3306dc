/*
 * Holds an in-app purchase price as two fixed display strings; the constructor takes the currency
 * first, then the price.
 */
package com.altarex.urinal.model;

public class UrinalIapPriceInfo {
    public final String priceText;
    public final String currencyText;

    public UrinalIapPriceInfo(String currencyText, String priceText) {
        this.currencyText = currencyText;
        this.priceText = priceText;
    }

}
