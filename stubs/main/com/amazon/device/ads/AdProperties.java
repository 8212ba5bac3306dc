// Stand-in for Amazon Mobile Ads (com.amazon.device.ads.AdProperties): what a loaded ad is; the
// stand-in's ads carry nothing more.
package com.amazon.device.ads;

public class AdProperties {
}
