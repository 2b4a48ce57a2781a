/** Stand-in for the UMP SDK's UserMessagingPlatform (not served here): the stand-in user accepts the consent form. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /** Returns the one ConsentInformation of the process. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation(context.getApplicationContext());
        }
        return consentInformation;
    }

    /** Stores an accepting choice if none is stored, then posts the dismissal with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String consents = prefs.getString(ConsentInformation.KEY_VENDOR_CONSENTS, null);
        if (consents == null || consents.isEmpty()) {
            prefs.edit().putString(ConsentInformation.KEY_VENDOR_CONSENTS, "1").apply();
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
