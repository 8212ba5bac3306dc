// Stand-in for the Unity Ads 1.x SDK (com.unity3d.ads.android.UnityAds): a plain ad service with
// no network. Once initialised every zone holds a rewarded video; show() plays it to the end.
package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.android.webapp.UnityAdsWebData;
import com.unity3d.ads.android.zone.UnityAdsZoneManager;

public class UnityAds {

    private static final String TAG = "UnityAds";

    private static Activity currentActivity;
    private static IUnityAdsListener adsListener;
    private static String rewardItemKey;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        currentActivity = activity;
        adsListener = listener;
        UnityAdsWebData.initZoneManager();
        Log.i(TAG, "init: gameId " + gameId);
    }

    public static void changeActivity(Activity activity) {
        currentActivity = activity;
    }

    public static boolean setZone(String zoneId) {
        final UnityAdsZoneManager zoneManager = UnityAdsWebData.getZoneManager();
        return zoneManager != null && zoneManager.setCurrentZone(zoneId);
    }

    /**
     * True when initialised, bound to an activity and the selected zone has a video.
     */
    public static boolean canShow() {
        final UnityAdsZoneManager zoneManager = UnityAdsWebData.getZoneManager();
        return zoneManager != null && currentActivity != null && zoneManager.hasVideoInCurrentZone();
    }

    public static boolean setRewardItemKey(String itemKey) {
        rewardItemKey = itemKey;
        return true;
    }

    /**
     * Plays the current zone's video: the listener hears that it started, then that it completed
     * without being skipped, with the reward item key that was set.
     */
    public static boolean show() {
        if (!canShow()) {
            Log.i(TAG, "show: nothing to show");
            return false;
        }
        final String shownRewardItemKey = rewardItemKey;
        Log.i(TAG, "show: zone " + UnityAdsWebData.getZoneManager().getCurrentZoneId() + ", reward item " + shownRewardItemKey);
        if (adsListener != null) {
            adsListener.onVideoStarted();
            adsListener.onVideoCompleted(shownRewardItemKey, false);
        }
        return true;
    }
}
