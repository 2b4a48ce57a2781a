/** Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (not served here): no-op hooks to override. */
package com.google.android.gms.ads.interstitial;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(@NonNull InterstitialAd ad) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError error) {
    }
}
