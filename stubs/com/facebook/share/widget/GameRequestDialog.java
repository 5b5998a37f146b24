// Stand-in for the Facebook SDK (com.facebook.share.widget): the dialog that sends game requests (invitations) to friends.
package com.facebook.share.widget;

import android.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a game request. In the stand-in the request is sent at once, to no chosen friend: show()
 * reports onSuccess to the registered callback.
 */
public final class GameRequestDialog {
    private final Fragment fragment;
    private FacebookCallback<Result> callback;
    private int requestCount;

    public GameRequestDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        if (callback != null) {
            callback.onSuccess(new Result(String.valueOf(++requestCount), new ArrayList<String>()));
        }
    }

    /**
     * The sent request's id and recipients.
     */
    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
