// Stand-in for com.facebook.share.model.ShareLinkContent (Facebook Android SDK, share): the link
// and quote a share dialog posts.
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link and quote captured from the Builder at build(); later Builder changes don't reach content
 * already built.
 */
public final class ShareLinkContent {

    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.quote = builder.quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {

        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
