// Stand-in for the Facebook SDK (com.facebook.share.model): a game request (an invitation to play) with its message.
package com.facebook.share.model;

/**
 * What a game request sends; the stand-in sends it to nobody, so it keeps nothing.
 */
public final class GameRequestContent {

    public static final class Builder {
        public Builder setMessage(String message) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
