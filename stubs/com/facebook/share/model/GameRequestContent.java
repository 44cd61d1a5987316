/* Stand-in for the Facebook SDK's GameRequestContent: what a game request dialog sends. */
package com.facebook.share.model;

import android.os.Bundle;

public class GameRequestContent {
    public enum Filters {
        /**
         * Only APP_NON_USERS exists here; the Facebook SDK's Filters also has APP_USERS.
         */
        APP_NON_USERS
    }

    private final Bundle params;

    private GameRequestContent(Bundle params) {
        this.params = params;
    }

    /** The content as the dialog's parameters. */
    public Bundle toBundle() {
        return new Bundle(params);
    }

    public static class Builder {
        private final Bundle params = new Bundle();

        public Builder setTitle(String title) {
            params.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            params.putString("message", message);
            return this;
        }

        public Builder setData(String data) {
            params.putString("data", data);
            return this;
        }

        public Builder setTo(String to) {
            params.putString("to", to);
            return this;
        }

        public Builder setFilters(Filters filters) {
            params.putString("filters", filters.name());
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(new Bundle(params));
        }
    }
}
