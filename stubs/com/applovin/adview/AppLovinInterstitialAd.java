/* Stand-in for AppLovin's AppLovinInterstitialAd: shows the interstitial the SDK's ad service
 * received, once. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return AppLovinSdk.getInstance(context).getAdService().preloadedAd(false) != null;
    }

    public static void show(Context context) {
        // Nothing listens to this show: displaying it is using the ad up.
        AppLovinSdk.getInstance(context).getAdService().preloadedAd(true);
    }
}
