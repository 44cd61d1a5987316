/* Stand-in for AppLovin's AppLovinAdSize. */
package com.applovin.sdk;

public enum AppLovinAdSize {
    INTERSTITIAL
}
