/* Stand-in for Google Mobile Ads' AdRequest: a request made by its Builder. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            // No ad network is asked here, so the extras have no one to go to.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
