/*
 * Interstitial callback used by GameActivity.finishOrContinue when a game ends. Both dismissal and
 * failure to show broadcast ACTION_LOAD_ROUND, which the activity turns into the end dialog
 * because endingWithAd is set. Showing the ad requests another interstitial.
 */
package com.evveza.trivia;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.evveza.trivia.manager.AdManager;

import utils.AppUtils;

class RoundAdCallback extends FullScreenContentCallback
{
    final GameActivity gameActivity;

    RoundAdCallback(GameActivity gameActivity)
    {
        this.gameActivity = gameActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppUtils.sendBroadcast(gameActivity, GameActivity.ACTION_LOAD_ROUND);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        AppUtils.sendBroadcast(gameActivity, GameActivity.ACTION_LOAD_ROUND);
    }

    @Override
    public void onAdShowedFullScreenContent()
    {
        AdManager.loadInterstitial(gameActivity);
    }
}
