package com.evveza.trivia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.evveza.trivia.R;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Centralised ad management handler.
 * <p>
 * Contains actions to be performed to fetch and display ads, get and set consent information,
 * ad preferences and the game interstitial counter.
 */
public class AdManager {

    //------ ATTRIBUTES ------
    private static final String logTag = "trivLog_AdmobMgr";
    /**
     * Once a check sets this to true it stays true for the rest of the process, and
     * hasVendorConsent no longer reads the preference. Only a false result is read again on the
     * next call.
     */
    private static boolean consentCached = false;
    /**
     * In-memory copy of the stored counter. The value 0 also means "not restored yet", so
     * getGameInterstitialCounter reads storage again every time it finds 0.
     */
    private static int gameInterstitialCounter = 0;
    public static final String actionDisplayInterstitial = "com.evveza.trivia.action.ACTION_DISPLAY_INTERSTITIAL";
    public static final String actionDisplayGameInterstitial = "com.evveza.trivia.action.ACTION_DISPLAY_GAME_INTERSTITIAL";
    public static final String actionRequestGdprConsent = "com.evveza.trivia.action.ACTION_REQUEST_GDPR_CONSENT";
    /**
     * Epoch milliseconds used by the 5 second gates below. A load time goes back to 0 when its
     * load callback fires. Show times are only reset to 0 in restoreAdState, and only for
     * lastRewardedShowTime.
     */
    private static long lastRewardedShowTime;
    private static long lastRewardedLoadTime;
    private static long lastInterstitialShowTime;
    private static long lastInterstitialLoadTime;
    /**
     * The counter is compared with >=, so the game interstitial becomes due at 5 and stays due
     * until the counter is reset.
     */
    public static final int gameInterstitialThreshold = 5;
    //Test ad units as set by Google
    private static final String testAdUnitIdInterstitial = "ca-app-pub-3940256099942544/2247696110";
    private static final String testAdUnitIdBanner = "ca-app-pub-3940256099942544/6300978111";
    private static final String testAdUnitIdRewarded = "ca-app-pub-3940256099942544/1033173712";
    private static final String testAdUnitIdInterstitialVideo = "ca-app-pub-3940256099942544/5224354917";
    public static String adUnitIdPrimary = "";
    public static String adUnitIdSecondary = "";
    public static String adUnitIdTertiary = "";
    //Swap units
    public static String interstitialMainAdUnitId = "YOUR_INTERSTITIAL_MAIN_AD_UNIT_ID";
    public static String interstitialBackupAdUnitId = "YOUR_INTERSTITIAL_BACKUP_AD_UNIT_ID";
    public static String rewardedMainAdUnitId = "YOUR_REWARDED_MAIN_AD_UNIT_ID";
    public static String rewardedBackupAdUnitId = "YOUR_REWARDED_BACKUP_AD_UNIT_ID";
    //Primary swap ads
    private static RewardedAd rewardedMainAd;
    private static RewardedAd rewardedBackupAd;
    private static InterstitialAd interstitialMainAd;
    private static InterstitialAd interstitialBackupAd;
    //Guard to ensure SDK init runs only once
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);


    //------ METHODS ------

    /**
     * Initialize the Google AdMob SDK.
     * @param context Context required to initialize the SDK.
     */
    private static void initializeMobileAds(Context context) {
        try {
            // A failure is logged and swallowed, so the consent flow that triggered initialization
            // keeps running.
            MobileAds.initialize(context);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Callback executed at the end of the consent form request.
     * @param consentInformation Results of the consent request that are total or partially positive.
     * @param activity Activity on which the display of the ads will be held.
     * @param formError Error raised while showing the consent form, or {@code null}.
     */
    private static void handleConsentFormResult(ConsentInformation consentInformation, Activity activity, FormError formError) {
        // formError is null when the form finished cleanly. An error is only logged and does not
        // stop the initialization below.
        if (formError != null) {
            //Reports an error requesting the consent form
            Log.d(logTag, "Failure while showing GDPR form: [" +
                    formError.getErrorCode() + "] " + formError.getMessage());
        }
        //Initialize the Mobile Ads SDK
        if (consentInformation.canRequestAds()) {
            // Ads may already be allowed even after a form error. A second start is ignored if
            // requestConsent already started initialization.
            initMobileAdsOnce(activity);
        }
    }

    /**
     * Initializes the consent form.
     * @param activity Activity in charge of displaying the form.
     * @param consentInformation Information related to the consent manager.
     */
    private static void showConsentForm(Activity activity, ConsentInformation consentInformation) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                formError -> handleConsentFormResult(consentInformation, activity, formError));
    }

    /**
     * Reports a failure in the consent information update.
     * @param formError Error occurred in the process of obtaining the consent status.
     */
    private static void onConsentInfoUpdateFailure(FormError formError) {
        //Reports an error requesting the consent form
        Log.d(logTag, "Failure in GDPR consent request: [" +
                formError.getErrorCode() + "] " + formError.getMessage());
    }

    /**
     * Resets the consent information so the consent form is prompted again.
     * @param activity Activity used to access the consent manager.
     */
    private static void resetConsent(Activity activity) {
        try {
            // This runs on the thread created by resetConsentInBackground, so failures are logged
            // here and never reach the caller.
            UserMessagingPlatform.getConsentInformation(activity).reset();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Loads a new ad into the specified AdView object.
     * @param adView AdView object where the ad node will be injected.
     */
    public static void loadBanner(AdView adView) {
        try {
            if (adView != null) {
                adView.loadAd(createAdRequest());
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Loads a new collapsible banner ad into the specified AdView object.
     * @param adView AdView object where the ad node will be injected.
     * @param isHeader Determines if the banner is located in the header of in the bottom
     */
    public static void loadCollapsibleBanner(AdView adView, boolean isHeader) {
        try {
            if (adView != null) {
                Bundle extras = new Bundle();
                // The "collapsible" extra places the expansion at "top" for a header banner and at
                // "bottom" otherwise.
                extras.putString("collapsible", isHeader ? "top" : "bottom");
                // A new random id is generated on every call, so no two collapsible requests share
                // one.
                extras.putString("collapsible_request_id", UUID.randomUUID().toString());
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                adView.loadAd(adRequest);
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Loads a new interstitial ad into memory, to be shown in a later moment in the app.
     * @param activity Activity from which the ad is being loaded.
     */
    public static void loadInterstitial(Activity activity) {
        try {
            //Load the new ad if ads are enabled on this app installation
            if (isAdsEnabled(activity)) {
                //Only attempt to load an ad if the main one is not already loaded in memory
                if (interstitialMainAd == null || interstitialBackupAd == null) {

                    // Each call starts at most one load. If no backup ad is cached it loads the
                    // backup, otherwise the main ad. When the main ad is cached and the backup
                    // slot is empty, nothing loads.
                    if (interstitialMainAd == null) {
                        //Main ad request, once the backup ad is cached
                        if (interstitialBackupAd != null) {
                            // The main and backup loads share one 5 second gate. A call within 5 s
                            // of a load start is logged and skipped, unless that load's callback
                            // has already reset the time to 0.
                            if (System.currentTimeMillis() > lastInterstitialLoadTime + 5_000) {  //TODO: check safe time lapse
                                AnalyticsLogger.logMessage("LOADING [INT-Main] interstitial ad...");
                                // The time is stamped before the asynchronous load starts, so
                                // calls arriving while it is in flight hit the gate.
                                lastInterstitialLoadTime = System.currentTimeMillis();

                                InterstitialAd.load(
                                        activity,
                                        interstitialMainAdUnitId,
                                        createAdRequest(),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialMainAd = interstitialAd;
                                                // Resetting to 0 on both success and failure reopens
                                                // the gate at once for the next call.
                                                lastInterstitialLoadTime = 0;
                                            }

                                            @Override
                                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                interstitialMainAd = null;
                                                lastInterstitialLoadTime = 0;
                                                Log.d(logTag, "[INT-Main] ad failed to load: " + loadAdError.getMessage());
                                            }
                                        });
                            } else {
                                AnalyticsLogger.logMessage("[INT-Main] [SAF] load blocked by safe time lapse check.");
                            }
                        }
                        //Backup ad request, loaded first
                        else {
                            if (System.currentTimeMillis() > lastInterstitialLoadTime + 5_000) {  //TODO: check safe time lapse
                                AnalyticsLogger.logMessage("LOADING [INT-Backup] interstitial ad...");
                                lastInterstitialLoadTime = System.currentTimeMillis();

                                InterstitialAd.load(
                                        activity,
                                        interstitialBackupAdUnitId,
                                        createAdRequest(),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialBackupAd = interstitialAd;
                                                lastInterstitialLoadTime = 0;
                                            }

                                            @Override
                                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                interstitialBackupAd = null;
                                                lastInterstitialLoadTime = 0;
                                                Log.d(logTag, "[INT-Backup] ad failed to load: " + loadAdError.getMessage());
                                            }
                                        });
                            } else {
                                AnalyticsLogger.logMessage("[INT-Backup] [SAF] load blocked by safe time lapse check.");
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Loads a new rewarded ad into memory, to be shown in a later moment in the app.
     * @param context Context from which the ad is being loaded.
     */
    public static void loadRewarded(Context context) {
        try {
            // There is no isAdsEnabled check here, unlike loadInterstitial. While a main rewarded
            // ad is cached, nothing loads at all.
            if (rewardedMainAd == null) {
                //Main ad request, once the backup ad is cached
                if (rewardedBackupAd != null) {
                    // The same 5 second gate applies, shared by the main and backup rewarded loads
                    // and reset to 0 by either callback.
                    if (System.currentTimeMillis() > lastRewardedLoadTime + 5_000) { //TODO: check safe time lapse
                        AnalyticsLogger.logMessage("LOADING [REW-Main] ad...");
                        lastRewardedLoadTime = System.currentTimeMillis();

                        RewardedAd.load(
                                context,
                                rewardedMainAdUnitId,
                                createAdRequest(),
                                new RewardedAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull RewardedAd ad) {
                                        rewardedMainAd = ad;
                                        lastRewardedLoadTime = 0;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        rewardedMainAd = null;
                                        lastRewardedLoadTime = 0;
                                        Log.d(logTag, "[REW-Main] failed to load: " + loadAdError.getMessage());
                                    }
                                }
                        );
                    } else {
                        AnalyticsLogger.logMessage("[REW-Main] [SAF] load blocked by safe time lapse check.");
                    }
                }
                //Backup ad request, loaded first
                else {
                    if (System.currentTimeMillis() > lastRewardedLoadTime + 5_000) { //TODO: check safe time lapse
                        AnalyticsLogger.logMessage("LOADING [REW-Backup] ad...");
                        lastRewardedLoadTime = System.currentTimeMillis();

                        RewardedAd.load(
                                context,
                                rewardedBackupAdUnitId,
                                createAdRequest(),
                                new RewardedAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull RewardedAd ad) {
                                        rewardedBackupAd = ad;
                                        lastRewardedLoadTime = 0;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        rewardedBackupAd = null;
                                        lastRewardedLoadTime = 0;
                                        Log.d(logTag, "[REW-Backup] failed to load: " + loadAdError.getMessage());
                                    }
                                }
                        );
                    } else {
                        AnalyticsLogger.logMessage("[REW-Backup] [SAF] load blocked by safe time lapse check.");
                    }
                }


            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Pauses the current AdView object and all views attached to the original node.
     * @param adView AdView object to be paused.
     */
    public static void pauseBanner(AdView adView) {
        try {
            if (adView != null) adView.pause();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Prompts the UMP consent form and requests the consent information from it.
     * @param activity Activity in charge of displaying the consent form.
     */
    public static void requestConsent(Activity activity) {
        try {
            ConsentRequestParameters consentRequestParameters;
            ConsentInformation consentInformation;

            consentRequestParameters = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            //Get consent information (Only one instance)
            consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            //Request consent form
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    consentRequestParameters,
                    () -> showConsentForm(activity, consentInformation),
                    formError -> onConsentInfoUpdateFailure(formError));

            //Initialize the Mobile Ads SDK
            if (consentInformation.canRequestAds()) {
                initMobileAdsOnce(activity);
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Requests the removal of the consent information on a background thread.
     * @param activity Activity to be used to access the consent manager.
     */
    public static void resetConsentInBackground(Activity activity) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> resetConsent(activity));
        executor.shutdown();
    }

    /**
     * Resumes the current AdView object and all views attached to the original node.
     * @param adView AdView object to be resumed.
     */
    public static void resumeBanner(AdView adView) {
        try {
            if (adView != null) adView.resume();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Sets the internal & preference counter of displayed interstitials for the current match.
     * @param context Context to access shared preferences.
     * @param counterValue Value of the new counter.
     */
    public static void setGameInterstitialCounter(Context context, int counterValue) {
        gameInterstitialCounter = counterValue;
        // The field and the preference are written together, so a process restart restores the
        // same value.
        PrefManager.putInt(PrefManager.KEY_APP_GAME_INTERSTITIAL_COUNTER, counterValue, context);
    }

    /**
     * Calculates if the game interstitial counter is equal or higher than
     * {@link #gameInterstitialThreshold} and a loaded interstitial ad is cached.
     * @param context Context to access preferences and internal data.
     * @return {@code true} if the interstitial should be displayed, {@code false} otherwise.
     */
    public static boolean shouldShowGameInterstitial(Context context) {
        boolean execute = false;
        try {
            //Check if ads are enabled
            if (isAdsEnabled(context)) {
                boolean interCheck = getGameInterstitialCounter(context) >= gameInterstitialThreshold;
                boolean loadedAdCheck = hasInterstitialLoaded();
                execute = interCheck && loadedAdCheck;
                //Report that no interstitial was loaded
                if (!loadedAdCheck) {
                    AnalyticsLogger.logInterstitialGameFailAsync(context);
                }
            } else {
                // While ads are disabled the counter stays at 0, so no backlog has built up when
                // ads turn on.
                resetGameInterstitialCounter(context);
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return execute;
    }

    /**
     * Displays a non-video Fullscreen ad if a new one is already cached on the provided context.
     * @param context Context to access the past loaded interstitial ad.
     */
    public static void showInterstitial(Context context, FullScreenContentCallback listener) {
        //Check if ads are enabled on this app installation
        if (!isAdsEnabled(context)) return;

        //Check if Firebase Test Lab is running (won't display ads in this case)
        if (isFirebaseTestLab(context)) return;

        //Display interstitial if a loaded ad is available
        if (interstitialMainAd != null) {
            // A show within 5 s of the previous one is skipped, and the ad stays cached for a
            // later call.
            if (System.currentTimeMillis() > lastInterstitialShowTime + 5_000) { //TODO: check safe time lapse
                AnalyticsLogger.logMessage("SHOWING [INT-Main] ad");
                lastInterstitialShowTime = System.currentTimeMillis();
                interstitialMainAd.setFullScreenContentCallback(listener);
                // context must be an Activity. This method has no catch, so a failed cast
                // propagates to the caller.
                interstitialMainAd.show((Activity) context);
                // The slot is emptied after the show; the next loadInterstitial call refills it.
                interstitialMainAd = null;
            } else {
                AnalyticsLogger.logMessage("[INT-Main] [SAF] ad display omitted by safe time lapse check.");
            }
        } else if (interstitialBackupAd != null) {
            if (System.currentTimeMillis() > lastInterstitialShowTime + 5_000) { //TODO: check safe time lapse
                AnalyticsLogger.logMessage("SHOWING [INT-Backup] ad");
                lastInterstitialShowTime = System.currentTimeMillis();
                interstitialBackupAd.setFullScreenContentCallback(listener);
                interstitialBackupAd.show((Activity) context);
                interstitialBackupAd = null;
            } else {
                AnalyticsLogger.logMessage("[INT-Backup] [SAF] ad display omitted by safe time lapse check.");
            }
        } else {
            // Nothing is shown on this call. The miss is logged and a load is started, which also
            // needs context to be an Activity.
            AnalyticsLogger.logInterstitialGameFailAsync(context);
            AnalyticsLogger.logMessage("Interstitial ad was null while attempting to show it");
            loadInterstitial((Activity) context);
        }
    }

    /**
     * Displays a Fullscreen RewardedVideo ad and sets the operations to be performed when the
     * video ends.
     * @param context Context from which the video is being created and executed.
     */
    public static void showRewarded(Activity context, FullScreenContentCallback listenerFullscreen, OnUserEarnedRewardListener listenerReward) {
        try {
            //Firebase Test Lab check (won't display ads in this case)
            if (isFirebaseTestLab(context)) return;

            if (rewardedMainAd != null) {
                // A show within 5 s of the previous rewarded show is skipped and the ad stays
                // cached. restoreAdState sets the time to 0 so the first show passes.
                if (System.currentTimeMillis() > lastRewardedShowTime + 5_000) { //TODO: check safe time lapse
                    AnalyticsLogger.logMessage("SHOWING [REW-Main] rewarded ad");
                    lastRewardedShowTime = System.currentTimeMillis();
                    rewardedMainAd.setFullScreenContentCallback(listenerFullscreen);
                    rewardedMainAd.show(context, listenerReward);
                    rewardedMainAd = null;
                } else {
                    AnalyticsLogger.logMessage("[REW-Main] [SAF] ad omitted by safe time lapse check.");
                }
            } else if (rewardedBackupAd != null) {
                if (System.currentTimeMillis() > lastRewardedShowTime + 5_000) { //TODO: check safe time lapse
                    AnalyticsLogger.logMessage("SHOWING [REW-Backup] rewarded ad");
                    lastRewardedShowTime = System.currentTimeMillis();
                    rewardedBackupAd.setFullScreenContentCallback(listenerFullscreen);
                    rewardedBackupAd.show(context, listenerReward);
                    rewardedBackupAd = null;
                } else {
                    AnalyticsLogger.logMessage("[REW-Backup] [SAF] ad omitted by safe time lapse check.");
                }
            }
            //No rewarded loaded
            else {
                // The user is told the video is not ready, and a load starts. The reward listener
                // is not called on this path.
                Toast.makeText(context, context.getResources().getString(R.string.toast_video_not_loaded), Toast.LENGTH_SHORT).show();
                AnalyticsLogger.logMessage("Rewarded was null while attempting to show it");
                loadRewarded(context);
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Resets the counter of interstitial ads displayed on the current match.
     * @param context Context to access shared preferences.
     */
    public static void resetGameInterstitialCounter(Context context) {
        setGameInterstitialCounter(context, 0);
    }

    //------ INTERNAL/PRIVATE METHODS ------

    /**
     * Creates a new default AdRequest object.
     * @return New AdRequest object.
     */
    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Creates a banner AdView with an AdListener
     * @param context Context that will contain the AdView.
     * @param adUnitId Unique banner id.
     * @param containerAdview Container where this ad view will be added (needed to measure screen width).
     * @return Created AdView object.
     */
    public static AdView createBannerAdView(Activity context, String adUnitId, FrameLayout containerAdview) {
        AdView adView = new AdView(context);
        try {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(getAdaptiveBannerSize(context, containerAdview));
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        // The view is returned even if setup threw, in which case it may have no unit id or size.
        return adView;
    }

    /**
     * Destroy (and therefore eliminates) a new generated or old AdView.
     * @param adView AdView object that has been previously created.
     */
    public static void destroyBanner(AdView adView) {
        try {
            if (adView != null) adView.destroy();
        } catch (Exception ex) {
            //Do nothing
        }
    }

    /**
     * Creates a RequestConfiguration with ratings for content.
     * <p>
     * The maximum ad content rating is set to "T".
     * @return New RequestConfiguration.
     */
    public static RequestConfiguration createRequestConfiguration() {
        return new RequestConfiguration
                .Builder()
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                .build();
    }

    /**
     * Generates the AdView with adaptive size depending the device.
     * @return Returns the designed AdSize for the current device.
     */
    private static AdSize getAdaptiveBannerSize(Activity activity, View referenceView) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // The width is 0 until the reference view has been laid out.
        float adWidthPixels = referenceView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp and truncates, e.g. 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Checks if the user has granted vendor consent on the IABTCF set of preferences.
     * @param context Context used to access shared preferences.
     * @return {@code true} if the consent is granted, {@code false} otherwise.
     */
    public static boolean hasVendorConsent(Context context) {
        if (consentCached) {
            return true;
        } else {
            String vendorConsent = PrefManager.getString("IABTCF_VendorConsents", context);
            // One character per vendor: consent is granted when at least one vendor has a "1".
            boolean consentGranted = !vendorConsent.isEmpty() && vendorConsent.contains("1");
            consentCached = consentGranted;
            return consentGranted;
        }
    }

    /**
     * Gets the game interstitial counter, restoring it from shared preferences if needed.
     * @param context used to access shared preferences.
     * @return Current value of the game interstitial counter.
     */
    public static int getGameInterstitialCounter(Context context) {
        // A counter of 0 is read again from preferences on each call. A non-zero value is served
        // from memory.
        if (gameInterstitialCounter != 0) {
            return gameInterstitialCounter;
        } else {
            int restoreValue = PrefManager.getInt(PrefManager.KEY_APP_GAME_INTERSTITIAL_COUNTER, context);
            gameInterstitialCounter = restoreValue;
            return restoreValue;
        }
    }

    /**
     * Increments the game interstitial counter by one and stores it in shared preferences.
     * @param context used to access shared preferences
     */
    public static void incrementGameInterstitialCounter(Context context) {
        // The count is read through the getter so a stored value is incremented, not a 0 left in
        // memory before restore.
        int counter = getGameInterstitialCounter(context) + 1;
        setGameInterstitialCounter(context, counter);
        Log.d(logTag, "Interstitial ad counter increased to [" + counter + "/" + gameInterstitialThreshold + "]");
    }

    /**
     * Decreases the game interstitial counter by one, never below 0, and stores it.
     * @param context used to access shared preferences
     */
    public static void decreaseGameInterstitialCounter(Context context) {
        setGameInterstitialCounter(context, Math.max(0, getGameInterstitialCounter(context) - 1));
    }

    /**
     * Performs the restore of all ad preferences that are stored as private variables at application
     * process startup.
     * @param context Context used to restore the interstitial counter.
     */
    public static void restoreAdState(Context context) {
        // When consent is granted, later checks return from the cached flag without reading
        // preferences.
        consentCached = hasVendorConsent(context);
        gameInterstitialCounter = getGameInterstitialCounter(context);
        // Zero lets the first rewarded show of the process pass the 5 second gate.
        lastRewardedShowTime = 0;
    }

    /**
     * Initializes the AdMob SDK only once to the lifecycle of the app.
     *
     * @param context The context to initialize the Mobile Ads SDK with.
     */
    private static void initMobileAdsOnce(Context context) {
        //Set gate and fire initMobileAds on a different thread
        if (initStarted.getAndSet(true)) return;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            initializeMobileAds(context);
        });
    }

    /**
     * Checks if ads can be shown on this application installation.
     * @param context used to build shared preferences instance.
     * @return {@code true} if ads can be generated on this installation.
     */
    public static boolean isAdsEnabled(Context context) {
        boolean adsEnabled = false;
        try {
            // A record of 6 or more enables ads. If reading the preference throws, ads count as
            // disabled.
            adsEnabled = PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, context) > 5;
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return adsEnabled;
    }

    /**
     * Checks whether any of the primary or secondary interstitial ad is already cached in memory
     * and ready to be shown.
     * <p>
     * If at least one is available, this check returns {@code true}.
     * @return {@code true} if a main or secondary interstitial have been loaded, {@code false}
     * otherwise.
     */
    public static boolean hasInterstitialLoaded() {
        return interstitialMainAd != null || interstitialBackupAd != null;
    }

    /**
     * Checks whether ads should be skipped.
     * @return always {@code false}.
     */
    public static boolean shouldSkipAds() {
        return false;
    }

    /**
     * Verifies if Firebase Test Lab is running the current installation through the system settings.
     * @param context Context from which this check is up.
     * @return {@code true} if Firebase Test Lab is running the current app installation or the
     * check fails.
     */
    private static boolean isFirebaseTestLab(Context context) {
        boolean status = false;
        try {
            // Only the exact string "true" counts as Test Lab. null or any other value means a
            // normal device.
            status = "true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
        } catch (Exception ex) {
            // A failed read is treated as Test Lab, so ads stay hidden when the setting can't be
            // checked.
            status = true;
        }

        return status;
    }

}
