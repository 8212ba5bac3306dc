// Stand-in for Amazon Mobile Ads (com.amazon.device.ads.AdListener): told how an ad's load and
// show end.
package com.amazon.device.ads;

public interface AdListener {

    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError adError);

    void onAdDismissed(Ad ad);
}
