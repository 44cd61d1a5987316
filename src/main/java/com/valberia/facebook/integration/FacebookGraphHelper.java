package com.valberia.facebook.integration;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import org.json.JSONArray;

/**
 * Graph API requests made with the current access token.
 */
public class FacebookGraphHelper {
    /** The user's own record, with the given comma-separated fields. */
    public static GraphRequest meRequest(String fields, GraphRequestCallback callback) {
        return request("me", fields, callback);
    }

    /** The user's friends that use the app; toFriendsArray reads the list from the response. */
    public static GraphRequest friendsRequest(String fields, GraphRequestCallback callback) {
        return request("me/friends", fields, callback);
    }

    /** The "data" list of a friends response, empty when it has none. */
    public static JSONArray toFriendsArray(GraphResponse response) {
        JSONArray data = response.getJSONObject().optJSONArray("data");
        return data != null ? data : new JSONArray();
    }

    /** The requests sent together; their callbacks run before the batch's own. */
    public static GraphRequestBatch createBatch(GraphRequest... requests) {
        return new GraphRequestBatch(requests);
    }

    private static GraphRequest request(String path, String fields,
            final GraphRequestCallback callback) {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(), path, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            callback.onGraphError(response.getError());
                        } else {
                            callback.onGraphResponse(response);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        request.setParameters(parameters);
        return request;
    }
}
