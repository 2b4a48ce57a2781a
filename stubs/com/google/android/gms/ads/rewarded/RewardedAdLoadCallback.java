/** Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (not served here): no-op hooks to override. */
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(@NonNull RewardedAd ad) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError error) {
    }
}
