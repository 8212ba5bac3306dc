// Stand-in for the Unity Ads 1.x SDK (com.unity3d.ads.android.zone.UnityAdsZoneManager): keeps the
// selected zone; every zone holds a rewarded video.
package com.unity3d.ads.android.zone;

public class UnityAdsZoneManager {

    private String currentZoneId;

    public boolean setCurrentZone(String zoneId) {
        if (zoneId == null || zoneId.length() == 0) {
            return false;
        }
        currentZoneId = zoneId;
        return true;
    }

    public String getCurrentZoneId() {
        return currentZoneId;
    }

    public boolean hasVideoInCurrentZone() {
        return currentZoneId != null;
    }
}
