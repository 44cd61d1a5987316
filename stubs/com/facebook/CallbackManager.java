/*
 * Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback
 * registered for its request code. RESULT_OK without an "error" extra is a success, read from the
 * result's extras; an "error" extra is an error; any other result code is a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public abstract static class Callback<T> {
        private final FacebookCallback<T> callback;

        public Callback(FacebookCallback<T> callback) {
            this.callback = callback;
        }

        protected abstract T read(Intent data);

        void deliver(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(read(data));
            }
        }
    }

    private final HashMap<Integer, Callback<?>> callbacks = new HashMap<Integer, Callback<?>>();

    /** Replaces the callback registered for that request code. */
    public void registerCallback(int requestCode, Callback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    /** False when no callback is registered for the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<?> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.deliver(resultCode, data);
        return true;
    }
}
