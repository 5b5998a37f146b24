// Stand-in for the Facebook SDK (com.facebook.share.widget): the dialog that sends game requests (invitations) to friends.
package com.facebook.share.widget;

import android.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * Sends a game request. In the stand-in the request is sent at once, to no chosen friend: show()
 * reports onSuccess to the registered callback.
 */
public final class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Fragment fragment) {
    }

    /**
     * The manager is unused; the SDK delivers the dialog's result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        if (callback != null) {
            callback.onSuccess(new Result());
        }
    }

    /**
     * A sent request.
     */
    public static final class Result {
    }
}
