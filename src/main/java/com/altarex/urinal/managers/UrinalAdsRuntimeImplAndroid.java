package com.altarex.urinal.managers;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdLayout;
import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalAndroidActivity;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.ads.UrinalInterstitialUnitAndroidAmazon;
import com.altarex.urinal.manager.runtime.UrinalAdsRuntime;
import com.altarex.urinal.model.entity.UrinalInterstitialUnit;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.unity3d.ads.android.IUnityAdsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Android ads: rewarded videos through Unity Ads (shown by UrinalRuntimeManagerImplAndroid, told
 * back through unityAdsListener), interstitials through UrinalInterstitialUnit and an Amazon
 * banner stacked over the game in the activity's rootLayout.
 */
public class UrinalAdsRuntimeImplAndroid extends UrinalAdsRuntime {

    private static final int BANNER_HEIGHT_DP = 50;

    private final UrinalAndroidActivity baseActivity;
    private final List<UrinalInterstitialUnit> interstitialUnits = new ArrayList<UrinalInterstitialUnit>();
    // Created on the UI thread and read on the render thread.
    private volatile AdLayout bannerView = null;

    /**
     * Unity Ads calls back outside the render thread, so the game hears of the video through
     * Gdx.app.postRunnable. The reward item key is the video type's name, set by
     * startShowingVideoAd.
     */
    public final IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
        @Override
        public void onVideoStarted() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    getUrinalGame().onVideoStarted();
                }
            });
        }

        @Override
        public void onVideoCompleted(final String rewardItemKey, final boolean rewardSkipped) {
            if (rewardSkipped) {
                Gdx.app.log(UrinalAdsRuntimeImplAndroid.class.getName(), "onVideoCompleted: skipped, no reward. Key: " + rewardItemKey);
                return;
            }
            final UrinalIncentivizedVideoType videoType = UrinalIncentivizedVideoType.fromName(rewardItemKey);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    getUrinalGame().onVideoCompleted(videoType);
                }
            });
        }
    };

    public UrinalAdsRuntimeImplAndroid(UrinalAndroidActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    private UrinalGame getUrinalGame() {
        return baseActivity.urinalGame;
    }

    @Override
    public void initializeAds() {
        interstitialUnits.add(new UrinalInterstitialUnitAndroidAmazon(baseActivity));

        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AdLayout newBannerView = new AdLayout(baseActivity);
                newBannerView.setVisibility(View.GONE);
                final int bannerHeightPx = Math.round(BANNER_HEIGHT_DP * baseActivity.getResources().getDisplayMetrics().density);
                // Added after the game view, so it is stacked over the game, at the top.
                baseActivity.rootLayout.addView(newBannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeightPx, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                bannerView = newBannerView;
            }
        });
    }

    /**
     * A ready priority unit wins over the other ready units. Nothing is shown when none is ready.
     */
    @Override
    public void showInterstitialNow() {
        UrinalInterstitialUnit unitToShow = null;
        for (UrinalInterstitialUnit unit : interstitialUnits) {
            if (unit.isReadyToShow()) {
                if (unit.isPriority()) {
                    unitToShow = unit;
                    break;
                }
                if (unitToShow == null) {
                    unitToShow = unit;
                }
            }
        }

        if (unitToShow == null) {
            Gdx.app.log(getClass().getName(), "showInterstitialNow: no interstitial ready");
        } else {
            unitToShow.showInterstitial();
        }
    }

    @Override
    public void refreshBanners() {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.loadAd();
                }
            }
        });
    }

    @Override
    public void showBanner() {
        setBannerVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        setBannerVisibility(View.GONE);
    }

    private void setBannerVisibility(final int visibility) {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.setVisibility(visibility);
                }
            }
        });
    }

    @Override
    public void onUpdateTick() {
        for (UrinalInterstitialUnit unit : interstitialUnits) {
            unit.preloadIfNeeded();
        }
    }

    /**
     * Measured sizes, so 0 until the banner has been laid out.
     */
    @Override
    public float getVisibleBannerHeightPercent() {
        final AdLayout banner = bannerView;
        final int screenHeight = baseActivity.rootLayout.getHeight();
        if (banner == null || banner.getVisibility() != View.VISIBLE || screenHeight <= 0) {
            return 0f;
        }
        return banner.getHeight() * 100f / screenHeight;
    }

    public void onPause() {
        // Nothing to pause: preloading and banner refreshes follow the game's render ticks,
        // which stop while the activity is paused.
    }

    public void onResume() {
        // Unity Ads is rebound to the activity by UrinalRuntimeManagerImplAndroid.onResume.
    }

    public void onDestroy() {
        final AdLayout banner = bannerView;
        if (banner != null) {
            bannerView = null;
            baseActivity.rootLayout.removeView(banner);
            banner.destroy();
        }
    }
}
