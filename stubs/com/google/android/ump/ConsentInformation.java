/** Stand-in for the UMP SDK's ConsentInformation (not served here): reads the stored consent choice from the default shared preferences. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

public class ConsentInformation {
    /** Key under which the consent form stores the vendor consent bits. */
    static final String KEY_VENDOR_CONSENTS = "IABTCF_VendorConsents";

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(@NonNull FormError formError);
    }

    /** Reports success on the main looper. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    /** True once a consent choice is stored. */
    public boolean canRequestAds() {
        String consents = prefs().getString(KEY_VENDOR_CONSENTS, null);
        return consents != null && !consents.isEmpty();
    }

    /** Forgets the stored consent choice. */
    public void reset() {
        prefs().edit().remove(KEY_VENDOR_CONSENTS).apply();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
