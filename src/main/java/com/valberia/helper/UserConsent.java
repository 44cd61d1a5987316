/*
 * Gathers ad-personalization consent at construction and pushes the result to the ad SDKs. The
 * constructor requests a consent status update; for users located in the EEA or at an unknown
 * location, a stored personalized or non-personalized status is applied directly, while an unknown
 * status loads a consent form that shows itself once loaded. Closing the form stores the user's
 * choice and applies it the same way. Users outside that region get no consent call from this
 * class, and the static instance is set only after the asynchronous request has started.
 */
package com.valberia.helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;

import java.net.MalformedURLException;
import java.net.URL;

public class UserConsent {
    public static UserConsent instance = null;
    /**
     * Null until initConsentForm runs; showConsentForm ignores calls before then.
     */
    private ConsentForm mForm = null;
    private final Activity mContext;

    public UserConsent(final Activity activity) {
        mContext = activity;
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        String[] publisherIds = { "pub-0000000000000000" };
        // The update is asynchronous, so these callbacks can run after the constructor has
        // returned, using the captured activity.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // NON_PERSONALIZED maps to false, UNKNOWN opens the form, and any other
                    // status, such as PERSONALIZED, maps to true.
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        sendConsentToGoogle(false);
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        initConsentForm();
                    } else {
                        sendConsentToGoogle(true);
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d("concent", "onFailedToUpdateConsentInfo" + errorDescription);
                ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // When the update fails, users in the EEA or at an unknown location are
                    // treated as non-personalized.
                    sendConsentToGoogle(false);
                }
            }
        });
        instance = this;
    }

    /**
     * Lets the user reopen the choice later; each call builds and loads a new form, replacing
     * mForm.
     */
    public void changeConsentForm() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            initConsentForm();
        }
    }
    /**
     * Also returns true when the request location is unknown, not only for confirmed EEA users.
     */
    public boolean isEEAUser() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            return true;
        }
        return false;
    }
    /**
     * consent is true for personalized consent. The same flag is passed to both AppLovin and
     * IronSource.
     */
    private void sendConsentToGoogle(boolean consent) {
        if (!consent) {
            //consent = false
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest request = builder.build();
        }
        AppLovinPrivacySettings.setHasUserConsent(consent, mContext);
        IronSource.a(consent);
    }

    private void initConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy-policy.example/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Offers both personalized and non-personalized options and no ad-free option; the load is
        // asynchronous, and the loaded callback shows the form.
        mForm = new ConsentForm.Builder(mContext, privacyUrl)
            .withListener(new ConsentFormListener() {

                @Override
                public void onConsentFormLoaded() {
                    // Consent form loaded successfully.
                    Log.d("concent", "onConsentFormLoaded" );
                    showConsentForm();
                }

                @Override
                public void onConsentFormOpened() {
                    // Consent form was displayed.
                    Log.d("concent", "onConsentFormOpened" );
                }

                @Override
                public void onConsentFormClosed(
                        ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Any other closing status, such as UNKNOWN, leaves both the stored status and
                    // the ad SDKs unchanged.
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
                        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        sendConsentToGoogle(false);
                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
                        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                        sendConsentToGoogle(true);
                    }
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    // A form error is only logged, so no consent value is sent and the SDKs keep
                    // their earlier state.
                    Log.d("concent", "onConsentFormError" +  errorDescription);
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build();
        mForm.load();
    }

    private void showConsentForm() {
        if (mForm != null) {
            mForm.show();
        }
    }
}
