// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config).
// There is no Firebase backend: fetch() reads the "server-side" values from the JVM's system
// properties named firebase.remoteconfig.<KEY>, and they only take effect once activateFetched()
// is called. Until then every key answers false. Written for this project from its callers; only
// the members the game calls.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final String TAG = "StandInRemoteConfig";
    private static final String SERVER_VALUES_PREFIX = "firebase.remoteconfig.";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activeValues = new HashMap<String, String>();
    private Map<String, String> fetchedValues = null;

    private FirebaseRemoteConfig() {
    }

    /** One instance per process. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** False for a key with no active value. */
    public synchronized boolean getBoolean(String key) {
        final String value = activeValues.get(key);
        return value != null && ("true".equalsIgnoreCase(value) || "1".equals(value));
    }

    /** Fetches the current server values; they stay inactive until activateFetched(). */
    public synchronized Task<Void> fetch() {
        final Map<String, String> values = new HashMap<String, String>();
        final Properties serverValues = System.getProperties();
        for (String name : serverValues.stringPropertyNames()) {
            if (name.startsWith(SERVER_VALUES_PREFIX)) {
                values.put(name.substring(SERVER_VALUES_PREFIX.length()), serverValues.getProperty(name));
            }
        }
        fetchedValues = values;
        Log.d(TAG, "fetch: " + values);
        return new Task<Void>(true);
    }

    /** Makes the last fetched values the active ones. False when nothing was fetched since. */
    public synchronized boolean activateFetched() {
        if (fetchedValues == null) {
            Log.d(TAG, "activateFetched: nothing fetched");
            return false;
        }
        activeValues.clear();
        activeValues.putAll(fetchedValues);
        fetchedValues = null;
        Log.d(TAG, "activateFetched: " + activeValues);
        return true;
    }
}
