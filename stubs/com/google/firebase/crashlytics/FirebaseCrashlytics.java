/** Stand-in for Firebase Crashlytics (not served here): writes keys, logs and exceptions to logcat. */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKeys(CustomKeysAndValues keys) {
        Log.i(TAG, "custom keys " + keys);
    }

    public void recordException(Throwable t) {
        Log.e(TAG, "recorded exception", t);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
