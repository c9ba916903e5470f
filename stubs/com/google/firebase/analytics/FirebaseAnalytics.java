// Stand-in for Firebase Analytics : FirebaseAnalytics, which records nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static final class Param {
        public static final String METHOD = "method";

        private Param() {
        }
    }

    public static final class Event {
        public static final String LOGIN = "login";

        private Event() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Discards every event, where the library records it for upload.
     */
    public void logEvent(String name, Bundle params) {
    }
}
