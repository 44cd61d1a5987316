package com.valberia.facebook.integration;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;

/**
 * The answer to one Graph API request: its response, or its error instead.
 */
public interface GraphRequestCallback {
    void onGraphResponse(GraphResponse response);

    void onGraphError(FacebookRequestError error);
}
