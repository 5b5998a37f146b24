/*
 * Callbacks the activity hosting the buy-coins dialog provides: a request to show a video, and
 * notice that coins were granted.
 */
package com.dralavia.connections.billing;

public interface CoinsHost {
        void onWatchVideoRequested();
        void onCoinsGranted();
}
