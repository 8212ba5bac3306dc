// Stand-in for the Unity Ads 1.x SDK (com.unity3d.ads.android): the listener that UnityAds.init takes.
package com.unity3d.ads.android;

/**
 * Told about each video that UnityAds.show plays.
 */
public interface IUnityAdsListener {

    void onVideoStarted();

    /**
     * rewardItemKey is the key set by UnityAds.setRewardItemKey before show; rewardSkipped is true
     * when the player skipped the video and earns nothing.
     */
    void onVideoCompleted(String rewardItemKey, boolean rewardSkipped);
}
