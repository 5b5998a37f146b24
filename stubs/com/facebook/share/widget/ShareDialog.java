// Stand-in for the Facebook SDK (com.facebook.share.widget): the dialog that shares content to Facebook.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares content. In the stand-in the user shares at once: show() reports onSuccess to the
 * registered callback.
 */
public final class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Content and mode are ignored; the SDK reports only after the user posts or cancels.
     */
    public void show(ShareLinkContent content, Mode mode) {
        if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }

    /**
     * How the dialog is shown.
     */
    public enum Mode {
        FEED
    }
}
