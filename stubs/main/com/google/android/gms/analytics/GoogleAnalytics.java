// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics for Android):
// hands out trackers and keeps them; nothing leaves the device. Written for this project from its
// callers; only the members the game calls.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static final String TAG = "StandInGoogleAnalytics";
    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Tracker> trackers = new ArrayList<Tracker>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new GoogleAnalytics(appContext);
            Log.d(TAG, "getInstance: " + appContext.getPackageName());
        }
        return instance;
    }

    /** A new tracker configured by the given xml resource. */
    public synchronized Tracker newTracker(int configResId) {
        final Tracker tracker = new Tracker(configResId);
        trackers.add(tracker);
        Log.d(TAG, "newTracker: config 0x" + Integer.toHexString(configResId) + ", trackers " + trackers.size());
        return tracker;
    }
}
