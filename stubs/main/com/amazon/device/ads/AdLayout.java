// Stand-in for Amazon Mobile Ads (com.amazon.device.ads.AdLayout): the banner view. It has no
// network: a loaded banner is a solid block of colour.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

    private static final String TAG = "AmazonAdLayout";

    private boolean isDestroyed = false;

    public AdLayout(Context context) {
        super(context);
    }

    public boolean loadAd() {
        if (isDestroyed) {
            return false;
        }
        setBackgroundColor(Color.rgb(40, 60, 160));
        Log.i(TAG, "loadAd: banner loaded");
        return true;
    }

    /**
     * A destroyed banner shows nothing and loads no more.
     */
    public void destroy() {
        isDestroyed = true;
        setBackgroundColor(Color.TRANSPARENT);
    }
}
