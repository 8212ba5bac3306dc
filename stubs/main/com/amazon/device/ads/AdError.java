// Stand-in for Amazon Mobile Ads (com.amazon.device.ads.AdError): why an ad failed to load.
package com.amazon.device.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
