/* Stand-in for AppLovin's AppLovinAd: one received ad (no member is read). */
package com.applovin.sdk;

public class AppLovinAd {
}
