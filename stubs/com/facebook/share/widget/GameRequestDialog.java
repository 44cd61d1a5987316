/*
 * Stand-in for the Facebook SDK's GameRequestDialog: show opens Facebook's game request screen
 * (action "com.facebook.GAME_REQUEST", the content as extras) for a result; a successful result
 * holds the request id (extra "request") and the recipients (string array extra "to").
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xface + 1;

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE,
                new CallbackManager.Callback<Result>(callback) {
                    @Override
                    protected Result read(Intent data) {
                        String[] to = data.getStringArrayExtra("to");
                        return new Result(data.getStringExtra("request"),
                                Arrays.asList(to != null ? to : new String[0]));
                    }
                });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(
                new Intent("com.facebook.GAME_REQUEST").putExtras(content.toBundle()),
                REQUEST_CODE);
    }
}
