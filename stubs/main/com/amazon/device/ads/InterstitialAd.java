// Stand-in for Amazon Mobile Ads (com.amazon.device.ads.InterstitialAd): a full-screen ad with no
// network. loadAd ends in onAdLoaded; showAd shows the loaded ad and ends in onAdDismissed.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

    private static final String TAG = "AmazonInterstitialAd";

    private AdListener adListener = new DefaultAdListener();
    private boolean isLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.adListener = listener;
    }

    public boolean loadAd() {
        isLoaded = true;
        Log.i(TAG, "loadAd: interstitial loaded");
        adListener.onAdLoaded(this, new AdProperties());
        return true;
    }

    /**
     * Refused unless an ad is loaded. A shown ad is used up: the next show needs a new load.
     */
    public boolean showAd() {
        if (!isLoaded) {
            Log.i(TAG, "showAd: no interstitial loaded");
            return false;
        }
        isLoaded = false;
        Log.i(TAG, "showAd: showing interstitial");
        adListener.onAdDismissed(this);
        return true;
    }
}
