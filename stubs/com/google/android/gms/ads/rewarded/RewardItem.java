/** Stand-in for the Google Mobile Ads SDK's RewardItem (not served here): the reward granted by a rewarded ad. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
