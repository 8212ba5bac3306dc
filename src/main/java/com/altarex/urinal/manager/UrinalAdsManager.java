/*
 * Gates every ad action on whether ads were removed, either by a debug flag or by a bought
 * remove-ads perk, and forwards the rest to the platform ads runtime. Interstitials are
 * rate-limited by a wall-clock timer that is stretched for players with few days played. Once
 * initializeAds has run, the update tick refreshes banners every 45 seconds.
 */
package com.altarex.urinal.manager;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.runtime.UrinalAdsRuntime;
import com.altarex.urinal.model.type.UrinalAnalyticsEventType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.util.UrinalConfigDebug;

public class UrinalAdsManager {

    private final UrinalGame urinalGame;
    /**
     * Wall-clock ms of the last interstitial or delay; starting at 0 lets the first eligible call
     * show one at once.
     */
    private long lastShownInterstitialMs;
    private long lastRefreshBannersMs;

    private boolean lastAdsRemovedCached = false;
    /**
     * Package-visible; while it is true, isAdsRemoved answers from the cached value and does not
     * reread the stored perk.
     */
    boolean hasReadAdsRemovedFromDatabaseAtLeastOnce = false;

    private boolean isAdsInitialized = false;

    public UrinalAdsManager(UrinalGame urinalGame) {
        this.urinalGame = urinalGame;
    }

    public boolean isAdsRemoved() {
        if (UrinalConfigDebug.is_FORCE_REMOVE_ADS()) {
            return true;
        }

        boolean useCached = true;
        if (!hasReadAdsRemovedFromDatabaseAtLeastOnce) {
            useCached = false;
        }

        if (useCached) {
            return lastAdsRemovedCached;
        } else {
            // Only reached on the first call, or after the flag above is cleared, so a perk bought
            // later is seen only after that reset.
            lastAdsRemovedCached = urinalGame.prefsManager.hasBoughtPerkItem(UrinalShopPerkItemType.REMOVE_ADS);
            hasReadAdsRemovedFromDatabaseAtLeastOnce = true;
            return lastAdsRemovedCached;
        }
    }

    public void initializeAds() {
        if (!isAdsRemoved()) {
            // Set only when ads aren't removed at this moment, so tickUpdates does nothing for
            // players who removed ads before startup.
            isAdsInitialized = true;
            getAdsRuntime().initializeAds();

            // Banners start hidden until showBanner is called.
            hideBanner();
        }
    }

    private UrinalAdsRuntime getAdsRuntime() {
        return urinalGame.runtimeManager.getAdsRuntime();
    }

    public void showInterstitialIfApplicable() {
        if (!isAdsRemoved()) {

            long timeBetweenInterstMs = UrinalConfigDebug.getTimeBetweenInterstitialsMs();

            if (urinalGame.prefsManager.getNumberOfDaysPlayed() < 6) {
                // The long-times-float compound assignment truncates back to long: 60000 ms
                // becomes 84000 ms for players on days 0 through 5.
                timeBetweenInterstMs *= 1.4f;
            }

            if (lastShownInterstitialMs + timeBetweenInterstMs <= System.currentTimeMillis()) {

                lastShownInterstitialMs = System.currentTimeMillis();

                urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.ADS_SHOW_INTERSTITIAL);

                getAdsRuntime().showInterstitialNow();
            }
        }
    }

    public void delayInterstitial() {
        if (!isAdsRemoved()) {
            //next interstitial will happen at least after time from call
            lastShownInterstitialMs = System.currentTimeMillis();
        }
    }

    public void requestBannerUpdate() {
        if (!isAdsRemoved()) {
            getAdsRuntime().refreshBanners();
        }
    }

    public void showBanner() {
        if (!isAdsRemoved()) {
            getAdsRuntime().showBanner();
        }
    }
    /**
     * Not gated on isAdsRemoved, so a banner can still be hidden after ads are removed.
     */
    public void hideBanner() {
        getAdsRuntime().hideBanner();
    }

    public void tickUpdates() {

        if (isAdsInitialized) {
            getAdsRuntime().onUpdateTick();
            refreshBannersIfNeeded();
        }
    }

    /**
     * Because lastRefreshBannersMs starts at 0, the first tick refreshes at once; after that there
     * is at most one refresh per 45000 ms, still subject to the isAdsRemoved check in
     * requestBannerUpdate.
     */
    private void refreshBannersIfNeeded() {

        //check time to refresh
        if (lastRefreshBannersMs + 45000L <= System.currentTimeMillis()) {
            //it's time to refresh banners
            lastRefreshBannersMs = System.currentTimeMillis();
            requestBannerUpdate();
        }
    }

    public float getVisibleBannerHeightPercent() {
        if (isAdsRemoved()) {
            return 0.0f;
        } else {
            float visibleBannerHeightPct = getAdsRuntime().getVisibleBannerHeightPercent();
            // Reported heights of 2 percent or less are replaced with a fixed 8 percent, and
            // larger values pass through unchanged.
            if (visibleBannerHeightPct <= 2.0f){
                return 8f;
            }else{
                return visibleBannerHeightPct;
            }
        }
    }
}
