/*
 * Wraps the Facebook SDK integration for one activity and passes its outcomes to every registered
 * FacebookListener. The host activity forwards its lifecycle calls and onActivityResult to the
 * integration's callback manager, which delivers the results of login and of the game request
 * dialogs registered here. fetchFriends sends a current-user request and a friends request in one
 * batch, collecting both into friendsData, and the batch callback turns that array into one
 * encoded string for listeners. Sharing and game requests open SDK dialogs, and the notify and
 * broadcast methods let other code push login state and messages to the same listeners.
 */
package com.valberia.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valberia.facebook.integration.FacebookGraphHelper;
import com.valberia.facebook.integration.FacebookIntegration;
import com.valberia.facebook.integration.GraphRequestCallback;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
    /**
     * Public static slot for a shared manager; this class never assigns it, so whoever reads it
     * must have set it first.
     */
    public static FacebookManager instance = null;

    /**
     * Done means idle and a new fetch may start; Fetching covers the running batch; Failed is set
     * by either request's error callback, blocks the success path in the batch callback, and is
     * reset to Done when the batch completes.
     */
    public enum FetchUserStatus {
        Done, Fetching, Failed,
    }

    public interface FacebookListener {
        void onLoginStateChanged(boolean logged);

        void onLoggedIn();

        void onLoggedOut();

        void onFriendsLoaded(String friends);

        void onFetchFailed();

        void onMessage(String msg);

        void onRequestSent(String requestId, String to, String data);

        void onRequestCancelled();

        void onRequestSucceeded();

        void onRequestFailed();
    }

    private FacebookIntegration integration;
    /**
     * Listeners are called in the order they were added, on whatever thread fires the event;
     * duplicates are not filtered, so a listener added twice is called twice.
     */
    private ArrayList<FacebookListener> listeners = new ArrayList<FacebookListener>(1);
    private Activity activity;
    private FetchUserStatus fetchStatus = FetchUserStatus.Done;
    /**
     * Non-null only from the start of fetchFriends until the end of the batch callback; both
     * request callbacks append into it.
     */
    private JSONArray friendsData = null;

    public FacebookManager(Activity activity) {
        this.activity = activity;
        integration = new FacebookIntegration(activity);
    }

    public static boolean isLoggedIn() {
        return FacebookIntegration.isLoggedIn();
    }

    public void onResume() {
        integration.onResume();
    }

    public void onPause() {
        integration.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult; the login flow and the game
        // request dialogs registered with this callback manager get their results only through
        // this call.
        integration.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    public void logIn() {
        integration.logIn();
    }

    public void logOut() {
        integration.logOut();
    }

    public void addListener(FacebookListener listener) {
        listeners.add(listener);
    }

    /**
     * Does nothing when logged out or when a fetch is already running (Fetching or Failed). Each fetch that starts ends
     * in exactly one onFriendsLoaded or one onFetchFailed, sent from the batch callback.
     */
    public void fetchFriends() {
        if (isLoggedIn() == false || fetchStatus != FetchUserStatus.Done) {
            return;
        }

        String fields = "id, name, picture";
        fetchStatus = FetchUserStatus.Fetching;
        // The current user's own entry goes into the same array as the friends, so listeners
        // receive the user together with the friends in one string.
        friendsData = new JSONArray();

        GraphRequest userReq = FacebookGraphHelper.meRequest(fields, new GraphRequestCallback() {
            @Override
            public void onGraphResponse(GraphResponse response) {
                friendsData.put(response.getJSONObject());
            }

            @Override
            public void onGraphError(FacebookRequestError error) {
                Log.e("DEBUG", error.toString());
                fetchStatus = FetchUserStatus.Failed;
            }
        });

        GraphRequest friendsReq = FacebookGraphHelper.friendsRequest(fields,
                new GraphRequestCallback() {
                    @Override
                    public void onGraphResponse(GraphResponse response) {
                        // Each element is appended one by one so friends sit in the same flat
                        // array as the user entry.
                        JSONArray data = FacebookGraphHelper.toFriendsArray(response);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.optJSONObject(i);
                            friendsData.put(obj);
                        }
                    }

                    @Override
                    public void onGraphError(FacebookRequestError error) {
                        Log.e("DEBUG", error.toString());
                        fetchStatus = FetchUserStatus.Failed;
                    }
                });

        GraphRequestBatch batch = FacebookGraphHelper.createBatch(userReq, friendsReq);
        batch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch batch) {
                // Success needs both no request error and at least one collected object. If the
                // friends request fails but the user request succeeds, status is Failed and
                // listeners get onFetchFailed even though friendsData holds one entry.
                if (fetchStatus == FetchUserStatus.Fetching && friendsData.length() > 0) {
                    parseFriends(friendsData);
                } else {
                    notifyFetchFailed();
                }

                // Reset runs after listeners are notified, so a listener that calls fetchFriends
                // from inside onFriendsLoaded or onFetchFailed is ignored, because the status is
                // still Fetching or Failed at that moment.
                fetchStatus = FetchUserStatus.Done;
                friendsData = null;
            }
        });
        batch.executeAsync();
    }

    public void shareLink(String title, String caption, String desc, String link, String picture) {
        // When the share dialog cannot show link content, a long toast is shown instead and no
        // dialog opens.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog dialog = new ShareDialog(activity);
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link))
                    .setContentTitle(title).setContentDescription(desc)
                    .setImageUrl(Uri.parse(picture)).build();
            dialog.show(content);
        } else {
            Toast.makeText(activity,
                    "you can't share photo, please install or update your facebook app.",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void sendGameRequest(String to, String title, String message, final String data) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        // The callback is bound to this dialog instance, and its result arrives only after
        // onActivityResult is forwarded to the same callback manager.
        requestDialog.registerCallback(integration.getCallbackManager(),
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        Log.w("DEBUG", "Game Request sent successfully, request id="
                                + result.getRequestId());

                        // request recipient list
                        StringBuffer to = new StringBuffer();
                        // Recipient ids are joined with commas and no trailing separator; ids "1"
                        // and "2" become "1,2", since the comma is added only once the buffer is
                        // non-empty.
                        for (String id : result.getRequestRecipients()) {
                            if (to.length() > 0) {
                                to.append(",");
                            }
                            to.append(id);
                        }

                        for (FacebookListener listener : listeners) {
                            // The data echoed back is the payload captured from the call, not a
                            // value read from the result.
                            listener.onRequestSent(result.getRequestId(), to.toString(), data);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.w("DEBUG", "Sending Game Request has been cancelled");
                        for (FacebookListener listener : listeners) {
                            listener.onRequestCancelled();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e("DEBUG", error.toString());
                        // SDK errors are reported to listeners as onRequestCancelled, the same
                        // event onCancel sends.
                        for (FacebookListener listener : listeners) {
                            listener.onRequestCancelled();
                        }
                    }
                });
        GameRequestContent content = new GameRequestContent.Builder().setTitle(title)
                .setMessage(message).setData(data).setTo(to).build();
        requestDialog.show(content);
    }

    public void sendAppInvite(String title, String message) {
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        // Set callback for game request dialog
        requestDialog.registerCallback(integration.getCallbackManager(),
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        // A result with a null or empty request id counts as not sent, so
                        // listeners get onRequestFailed instead of onRequestSucceeded.
                        boolean isSent = (id != null && !id.equals(""));

                        Log.w("DEBUG", "Game Request sent successfully, request id="
                                + result.getRequestId() + ", isSent:" + ((isSent) ? "true" : "false"));

                        for (FacebookListener listener : listeners) {
                            if (isSent) {
                                listener.onRequestSucceeded();

                            } else {
                                listener.onRequestFailed();
                            }
                        }
                    }

                    public void onCancel() {
                        for (FacebookListener listener : listeners) {
                            listener.onRequestFailed();
                        }

                        Log.w("DEBUG", "Sending Game Request has been cancelled");
                    }

                    public void onError(FacebookException error) {
                        for (FacebookListener listener : listeners) {
                            listener.onRequestFailed();
                        }

                        Log.e("DEBUG", error.toString());
                    }
                });

        GameRequestContent content = new GameRequestContent.Builder().setTitle(title)
                .setMessage(message)
                .setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
        requestDialog.show(content);
    }

    /**
     * Encodes each entry as id{name{url and joins entries with no separator, so two entries give
     * "1{Ann{u1}2{Bob{u2}". A missing id or name becomes an empty string, but a missing
     * picture.data.url throws JSONException, which aborts the whole loop and sends onFetchFailed,
     * so listeners never receive a partial list.
     */
    private void parseFriends(JSONArray data) {
        String out = "";
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                String id = obj.optString("id");
                String name = obj.optString("name");

                JSONObject innerData = obj.getJSONObject("picture").getJSONObject("data");
                String pic = innerData.getString("url");

                out += (id + "{" + name + "{" + pic + "}");
            }

            for (FacebookListener listener : listeners) {
                listener.onFriendsLoaded(out);
            }
        } catch (JSONException e) {
            notifyFetchFailed();
            e.printStackTrace();
        }
    }

    private void notifyFetchFailed() {
        for (FacebookListener listener : listeners) {
            listener.onFetchFailed();
        }
    }

    /**
     * Public so login code outside this class can report state changes; listeners run
     * synchronously on the caller's thread.
     */
    public void notifyLoggedIn() {
        for (FacebookListener listener : listeners) {
            listener.onLoggedIn();
        }
    }

    public void notifyLoggedOut() {
        for (FacebookListener listener : listeners) {
            listener.onLoggedOut();
        }
    }

    public void broadcastMessage(String msg) {
        for (FacebookListener listener : listeners) {
            listener.onMessage(msg);
        }
    }

    /**
     * Each listener gets the login state as re-read from isLoggedIn at the moment of the call.
     */
    public void onAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
        for (FacebookListener listener : listeners) {
            listener.onLoginStateChanged(FacebookManager.isLoggedIn());
        }
    }
}
