// Stand-in for the Facebook SDK (com.facebook.share.model): a link to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link to share; the stand-in posts nothing, so it keeps nothing.
 */
public final class ShareLinkContent {

    public static final class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
