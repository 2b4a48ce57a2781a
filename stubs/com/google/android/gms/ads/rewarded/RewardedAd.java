/** Stand-in for the Google Mobile Ads SDK's RewardedAd (not served here): loads at once and "shows" by reporting shown, reward, dismissed on the main looper. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    /** Posts a freshly loaded ad to the callback on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        RewardedAd ad = new RewardedAd();
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback cb) {
        this.callback = cb;
    }

    /** Posts shown, then the reward to the listener, then dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        FullScreenContentCallback cb = callback;
        RewardItem item = new SimpleRewardItem(1, "skip");
        handler.post(() -> {
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onUserEarnedReward(item);
            }
        });
        handler.post(() -> {
            if (cb != null) {
                cb.onAdDismissedFullScreenContent();
            }
        });
    }

    /** The reward handed out by the stand-in. */
    private static final class SimpleRewardItem implements RewardItem {
        private final int amount;
        private final String type;

        SimpleRewardItem(int amount, String type) {
            this.amount = amount;
            this.type = type;
        }

        @Override
        public int getAmount() {
            return amount;
        }

        @Override
        public String getType() {
            return type;
        }
    }
}
