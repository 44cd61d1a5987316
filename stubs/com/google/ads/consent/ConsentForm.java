/* Stand-in for Google's consent SDK ConsentForm: loads when the device is online; shown, it is a
 * dialog offering the ad options asked for; the choice (UNKNOWN when cancelled) goes to
 * onConsentFormClosed. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

/**
 * Stands in for the SDK's web-hosted consent form with a local dialog built from the Builder's
 * options, so no form page is ever fetched.
 */
public class ConsentForm {
    private final Builder options;
    private final ConsentFormListener listener;

    private ConsentForm(Builder options) {
        this.options = options;
        listener = options.listener;
    }

    /**
     * Only the connection is checked here, while the SDK downloads the form page.
     */
    public void load() {
        final boolean online = ConsentInformation.online(options.context);
        ConsentInformation.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    listener.onConsentFormLoaded();
                } else {
                    listener.onConsentFormError("No network connection");
                }
            }
        });
    }

    /**
     * This shows even when load was never called or failed, unlike the SDK, which reports an error
     * to onConsentFormError instead.
     */
    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(options.context).setTitle("Your data and ads")
                .setMessage("Privacy policy: " + options.privacyUrl)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false);
                    }
                });
        if (options.personalized) {
            dialog.setPositiveButton("Personalized ads", choice(ConsentStatus.PERSONALIZED));
        }
        if (options.nonPersonalized) {
            dialog.setNegativeButton("Non-personalized ads", choice(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener choice(final ConsentStatus status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onConsentFormClosed(status, false);
            }
        };
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
