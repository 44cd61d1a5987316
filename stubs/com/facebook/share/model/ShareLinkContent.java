/* Stand-in for the Facebook SDK's ShareLinkContent: the link a share dialog posts. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareLinkContent {
    private final Bundle params;

    private ShareLinkContent(Bundle params) {
        this.params = params;
    }

    /** The content as the dialog's parameters. */
    public Bundle toBundle() {
        return new Bundle(params);
    }

    public static class Builder {
        private final Bundle params = new Bundle();

        public Builder setContentUrl(Uri url) {
            params.putString("link", url.toString());
            return this;
        }

        public Builder setContentTitle(String title) {
            params.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            params.putString("description", description);
            return this;
        }

        public Builder setImageUrl(Uri url) {
            params.putString("picture", url.toString());
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(new Bundle(params));
        }
    }
}
