// Stand-in for the Unity Ads 1.x SDK (com.unity3d.ads.android.webapp.UnityAdsWebData): holds the
// zone manager, which exists only once UnityAds.init has run.
package com.unity3d.ads.android.webapp;

import com.unity3d.ads.android.zone.UnityAdsZoneManager;

public class UnityAdsWebData {

    private static UnityAdsZoneManager zoneManager;

    public static void initZoneManager() {
        zoneManager = new UnityAdsZoneManager();
    }

    public static UnityAdsZoneManager getZoneManager() {
        return zoneManager;
    }
}
