package com.altarex.urinal.manager.runtime;

/**
 * The platform's ads: interstitials, banners and the update tick that preloads them. Rewarded
 * videos go through UrinalRuntimeManager (hasVideoAdToShow, startShowingVideoAd).
 */
public abstract class UrinalAdsRuntime {

    public abstract void initializeAds();

    public abstract void showInterstitialNow();

    public abstract void refreshBanners();

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void onUpdateTick();

    /**
     * The banner's visible height as a percent of the screen height, 0 while hidden.
     */
    public abstract float getVisibleBannerHeightPercent();
}
