// Stand-in for Amazon Mobile Ads (com.amazon.device.ads.DefaultAdListener): an AdListener that
// only logs, for callers to override the callbacks they need.
package com.amazon.device.ads;

import android.util.Log;

public class DefaultAdListener implements AdListener {

    private static final String TAG = "AmazonAds";

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        Log.d(TAG, "onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        Log.d(TAG, "onAdFailedToLoad: " + adError.getMessage());
    }

    @Override
    public void onAdDismissed(Ad ad) {
        Log.d(TAG, "onAdDismissed");
    }
}
