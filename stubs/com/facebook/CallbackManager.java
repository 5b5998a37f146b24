// Stand-in for the Facebook SDK (com.facebook): routes activity results to the SDK's callbacks.
package com.facebook;

import android.content.Intent;

/**
 * Activities and fragments pass their onActivityResult here. The stand-in's login button and
 * dialogs answer their callbacks at once, without an activity, so no result is ever pending here.
 */
public interface CallbackManager {
    /**
     * True when the result belonged to a Facebook request and was handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the SDK's manager hands its own requests' results to
                    // callbacks.
                    return false;
                }
            };
        }
    }
}
