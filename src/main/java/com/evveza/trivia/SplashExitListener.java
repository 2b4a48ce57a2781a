/*
 * Listens to the splash fade-out built in MainActivity.fadeOutSplash. Only the end callback does
 * anything: it removes the splash view once the 800 ms fade finishes.
 */
package com.evveza.trivia;

import android.view.animation.Animation;

import androidx.core.splashscreen.SplashScreenViewProvider;

class SplashExitListener implements Animation.AnimationListener
{
    final MainActivity mainActivity;
    final SplashScreenViewProvider splashView;

    SplashExitListener(MainActivity activity, SplashScreenViewProvider splashView)
    {
        mainActivity = activity;
        this.splashView = splashView;
    }

    @Override
    public void onAnimationStart(Animation splashAnim) { }

    @Override
    public void onAnimationRepeat(Animation splashAnim) { }

    // Destroy the splash once faded out
    @Override
    public void onAnimationEnd(Animation splashAnim)
    {
        splashView.remove();
    }
}
