// Stand-in for the Facebook SDK (com.facebook.share.model): a hashtag added to shared content.
package com.facebook.share.model;

/**
 * A hashtag of shared content; the stand-in posts nothing, so it keeps nothing.
 */
public final class ShareHashtag {

    public static final class Builder {
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
