// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): counts the
// events it is given, per name, and logs each one; nothing leaves the device. Written for this
// project from its callers; only the members the game calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {

    private static final String TAG = "StandInFirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final Map<String, Integer> eventCounts = new HashMap<String, Integer>();

    private FirebaseAnalytics() {
    }

    /** One instance per process. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.d(TAG, "getInstance: " + context.getPackageName());
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        final Integer count = eventCounts.get(name);
        final int newCount = count == null ? 1 : count + 1;
        eventCounts.put(name, newCount);
        Log.d(TAG, "logEvent: " + name + " #" + newCount + " " + params);
    }
}
