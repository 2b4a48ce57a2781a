/** Stand-in for the Google Mobile Ads SDK's MobileAds (not served here): only logs that it was initialised. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static final String TAG = "MobileAds";

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "Mobile Ads stand-in initialised for " + context.getPackageName());
    }
}
