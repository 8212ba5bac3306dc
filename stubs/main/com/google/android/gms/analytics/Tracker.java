// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics for Android): keeps the
// current screen name and the hits sent, and logs each hit. Written for this project from its
// callers; only the members the game calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "StandInTracker";

    private final int configResId;
    private String screenName;
    private Map<String, String> lastHit;
    private int hitsSent;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** Applies to every hit sent after this call. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        final Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("screenName", screenName);
        lastHit = hit;
        hitsSent++;
        Log.d(TAG, "send[" + hitsSent + "] config 0x" + Integer.toHexString(configResId) + ": " + lastHit);
    }
}
