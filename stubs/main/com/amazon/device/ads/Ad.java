// Stand-in for Amazon Mobile Ads (com.amazon.device.ads.Ad): an ad that listener callbacks name.
package com.amazon.device.ads;

public interface Ad {
}
