// Stand-in for Firebase Analytics (com.google.firebase.analytics): events are written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * One instance per application; logEvent writes each event, with its parameters, to the log under
 * the tag "FA".
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context applicationContext;

    private FirebaseAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new FirebaseAnalytics(applicationContext);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Writes every event to the log without checking its name or parameters, unlike Firebase,
        // which validates them and sends events to its servers.
        StringBuilder text = new StringBuilder("Logging event: name=").append(name).append(", params={");
        if (params != null) {
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    text.append(", ");
                }
                first = false;
                text.append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FA", text.append('}').toString());
    }

    /**
     * Names of the suggested events.
     */
    public static class Event {
        public static final String SELECT_CONTENT = "select_content";

        protected Event() {
        }
    }

    /**
     * Names of the suggested event parameters.
     */
    public static class Param {
        public static final String ITEM_NAME = "item_name";

        protected Param() {
        }
    }
}
