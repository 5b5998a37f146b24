// Stand-in for the Facebook SDK (com.facebook.share): what sharing reports back.
package com.facebook.share;

public interface Sharer {
    /**
     * The result of a share.
     */
    final class Result {
    }
}
