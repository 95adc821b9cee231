// Stand-in for com.facebook.share.Sharer (Facebook Android SDK, share): the result type a share
// callback receives. The app only names the type; whatever shares builds the result.
package com.facebook.share;

public interface Sharer {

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
