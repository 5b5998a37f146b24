// Stand-in for the Facebook SDK (com.facebook.share): what sharing reports back.
package com.facebook.share;

public interface Sharer {
    /**
     * The result of a share; the post id is null when the user shared without granting
     * publish permission.
     */
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
