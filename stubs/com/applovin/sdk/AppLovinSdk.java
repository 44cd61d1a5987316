/* Stand-in for AppLovin's AppLovinSdk: one per application, holding its ad service. */
package com.applovin.sdk;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class AppLovinSdk {
    private static final Map<Context, AppLovinSdk> sdks = new WeakHashMap<Context, AppLovinSdk>();

    private final AppLovinAdService adService;

    private AppLovinSdk(Context context) {
        adService = new AppLovinAdService(context);
    }

    /**
     * AppLovin's getInstance(Context) reads the SDK key from the app's manifest; this stub needs
     * no key.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        AppLovinSdk sdk = sdks.get(app);
        if (sdk == null) {
            sdk = new AppLovinSdk(app);
            sdks.put(app, sdk);
        }
        return sdk;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
