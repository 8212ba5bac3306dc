// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics for Android): builds
// the parameter map of a screen view hit. Written for this project from its callers; only the
// members the game calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        private final Map<String, String> params = new HashMap<String, String>();

        public AppViewBuilder() {
            params.put("hitType", "appview");
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }
}
