/*
 * Callback the billing setup uses to tell the dialog that the connection is ready.
 */
package com.dralavia.connections.billing;

public interface ConnectedListener {
        void onConnected();
}
