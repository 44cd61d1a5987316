/*
 * Stand-in for the Facebook SDK's GraphRequest, and for the Graph API itself: the data is the map
 * `graph` (path -> object, e.g. "1" -> the user, "1/friends" -> {"data": [...]}), which only a
 * test fills. "me" in a path stands for the token's user. The answer keeps only the requested
 * "fields" (of each "data" entry for lists); no token or no data at the path gives an error.
 */
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public static final HashMap<String, JSONObject> graph = new HashMap<String, JSONObject>();

    private final AccessToken token;
    private final String path;
    private final Callback callback;
    private String[] fields;

    private GraphRequest(AccessToken token, String path, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String path,
            Callback callback) {
        return new GraphRequest(token, path, callback);
    }

    public void setParameters(Bundle parameters) {
        fields = parameters.getString("fields").split(",\\s*");
    }

    /** Answers the request and calls its callback. */
    void run() {
        JSONObject data = token == null ? null
                : graph.get(path.replaceFirst("^me", token.getUserId()));
        if (data == null) {
            callback.onCompleted(new GraphResponse(null,
                    new FacebookRequestError("no data at " + path)));
            return;
        }
        try {
            JSONArray list = data.optJSONArray("data");
            if (list == null) {
                data = new JSONObject(data, fields);
            } else {
                JSONArray out = new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    out.put(new JSONObject(list.getJSONObject(i), fields));
                }
                data = new JSONObject().put("data", out);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        callback.onCompleted(new GraphResponse(data, null));
    }
}
