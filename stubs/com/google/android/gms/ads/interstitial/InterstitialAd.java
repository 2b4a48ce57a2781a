/** Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served here): loads at once and "shows" by reporting shown then dismissed on the main looper. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    /** Posts a freshly loaded ad to the callback on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        InterstitialAd ad = new InterstitialAd();
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback cb) {
        this.callback = cb;
    }

    /** Posts shown, then dismissed, to the full-screen callback (if any). */
    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        FullScreenContentCallback cb = callback;
        handler.post(() -> {
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
            }
        });
        handler.post(() -> {
            if (cb != null) {
                cb.onAdDismissedFullScreenContent();
            }
        });
    }
}
