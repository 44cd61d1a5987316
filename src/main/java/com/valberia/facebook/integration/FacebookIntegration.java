package com.valberia.facebook.integration;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valberia.facebook.FacebookManager;

import java.util.Arrays;

/**
 * Facebook login for the activity. Tells FacebookManager.instance of each login, logout, login
 * error and access token change. Token changes are reported only while the activity is resumed:
 * one made while it is paused (a login result comes before onResume) is reported on resume.
 */
public class FacebookIntegration {
    private final Activity activity;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /** The token last reported to FacebookManager. */
    private AccessToken token = AccessToken.getCurrentAccessToken();
    private boolean resumed = false;

    public FacebookIntegration(Activity activity) {
        this.activity = activity;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        FacebookManager.instance.notifyLoggedIn();
                        reportToken();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        FacebookManager.instance.broadcastMessage(error.getMessage());
                    }
                });
    }

    public static boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void onResume() {
        resumed = true;
        reportToken();
    }

    public void onPause() {
        resumed = false;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /** Opens Facebook's login screen; its result comes back through the callback manager. */
    public void logIn() {
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "user_friends"));
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
        FacebookManager.instance.notifyLoggedOut();
        reportToken();
    }

    private void reportToken() {
        AccessToken now = AccessToken.getCurrentAccessToken();
        if (resumed && now != token) {
            AccessToken old = token;
            token = now;
            FacebookManager.instance.onAccessTokenChanged(old, now);
        }
    }
}
