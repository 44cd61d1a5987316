/*
 * Stand-in for the Facebook SDK's LoginManager: login opens Facebook's login screen (action
 * "com.facebook.LOGIN") for a result; a successful result (extra "user_id") makes its token the
 * current one. Logout clears the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;

    public static LoginManager getInstance() {
        return new LoginManager();
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE,
                new CallbackManager.Callback<LoginResult>(callback) {
                    @Override
                    protected LoginResult read(Intent data) {
                        AccessToken token = new AccessToken(data.getStringExtra("user_id"));
                        AccessToken.setCurrentAccessToken(token);
                        return new LoginResult(token);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions)),
                REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
