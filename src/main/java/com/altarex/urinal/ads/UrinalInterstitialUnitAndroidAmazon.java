/*
 * Wraps an Amazon interstitial ad as an UrinalInterstitialUnit and spaces out load requests with
 * timers. The constructor creates the ad and its listener on the UI thread, so the ad field stays
 * null until that task runs. Listener callbacks set the ready flag when an ad loads, and clear it
 * after a failure or dismissal while setting a delay before the next load. preloadIfNeeded starts
 * loads once that delay has passed, isReadyToShow reports the flag, and showInterstitial shows the
 * ad on the UI thread.
 */
package com.altarex.urinal.ads;

import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.altarex.urinal.UrinalAndroidActivity;
import com.altarex.urinal.model.entity.UrinalInterstitialUnit;

public class UrinalInterstitialUnitAndroidAmazon extends UrinalInterstitialUnit {

    private final UrinalAndroidActivity baseActivity;
    /**
     * Null until the constructor's UI-thread task runs, so every method checks it before use.
     */
    private InterstitialAd amazonInterstitialAd = null;

    /**
     * Cleared when a load starts and set again only by the failure or dismissal callbacks, so no
     * new load starts while one is pending.
     */
    private boolean canLoadNextInterstitial = true;
    private long lastShownIntersitialMs = 0;
    /**
     * Earliest time in epoch ms for the next load; 0 lets the first load start at once.
     */
    private long timeToLoadNextInterstitialMs = 0;
    protected boolean isAmazonInterstitialReadyToShow = false;

    public UrinalInterstitialUnitAndroidAmazon(final UrinalAndroidActivity baseActiv) {
        baseActivity = baseActiv;
        baseActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                amazonInterstitialAd = new InterstitialAd(baseActivity);
                amazonInterstitialAd.setListener(new DefaultAdListener() {

                    @Override public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
                        isAmazonInterstitialReadyToShow = true;
                    }

                    // A failed load permits a retry but pushes it two minutes (120000 ms) out.
                    @Override public void onAdFailedToLoad(final Ad ad, final AdError adError) {
                        Log.d(getClass().getName(), "Amazon onAdFailedToLoad - AdError: " + adError.getMessage());
                        isAmazonInterstitialReadyToShow = false;
                        canLoadNextInterstitial = true;
                        timeToLoadNextInterstitialMs = System.currentTimeMillis() + 120000L;
                    }

                    // After the ad is closed, the next load waits 20000 ms.
                    @Override public void onAdDismissed(final Ad ad) {
                        isAmazonInterstitialReadyToShow = false;
                        canLoadNextInterstitial = true;
                        timeToLoadNextInterstitialMs = System.currentTimeMillis() + 20000L;
                    }
                });
            }
        });
    }



    @Override public void preloadIfNeeded() {

        if (amazonInterstitialAd != null && isAmazonInterstitialReadyToShow == false) {
            if (lastShownIntersitialMs > 0 && lastShownIntersitialMs + 120000L < System.currentTimeMillis()) {
                canLoadNextInterstitial = true;
            }

            // Example: a load started at time T sets the gate to T+20000, and a failure at T+5000
            // moves it to T+125000, so calls before then do nothing.
            if (canLoadNextInterstitial && timeToLoadNextInterstitialMs <= System.currentTimeMillis()) {
                canLoadNextInterstitial = false;
                timeToLoadNextInterstitialMs = System.currentTimeMillis() + 20000L;
                baseActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        amazonInterstitialAd.loadAd();
                    }
                });
            }
        }

    }

    @Override public boolean isReadyToShow() {
        return amazonInterstitialAd != null && isAmazonInterstitialReadyToShow;
    }

    @Override public void showInterstitial() {
        if (amazonInterstitialAd != null) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (amazonInterstitialAd != null) {
                        // Cleared before showAd so isReadyToShow reports false while the ad is on
                        // screen.
                        isAmazonInterstitialReadyToShow = false;
                        amazonInterstitialAd.showAd();
                    }
                }
            });
        }
    }

    /**
     * This unit reports neither priority nor a foreground run.
     */
    @Override public boolean isPriority() {
        return false;
    }

    @Override public boolean isRunningOnForeground() {
        return false;
    }
}
