/*
 * Reports crashes to Firebase Crashlytics and logs app events to Firebase Analytics, and never
 * lets a failure inside the reporting itself reach the caller. recordException attaches device
 * keys built by createDeviceKeys (locale, display density, preferred ABI, Play services
 * availability) and then records the throwable, while logThrowable records it with no keys. Each
 * event helper builds a Bundle, fills any parameter, and logs a named event through getAnalytics.
 * The public Async wrappers run these private helpers on a new thread each. The nested classes
 * hold the event names and parameter keys that the helpers use.
 */
package com.evveza.trivia.manager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.auth.PlayGamesManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class AnalyticsLogger {

    private static final String logTag = "trivLog_FirebaseMgr";

    /**
     * Returns null when any step throws, because deviceKeys is only assigned once the builder
     * finishes. The failure goes to logThrowable rather than recordException, so building keys can
     * never call itself again.
     */
    private static CustomKeysAndValues createDeviceKeys(Context context) {
        CustomKeysAndValues deviceKeys = null;
        try {
            Locale locale;
            // On API 24 and above this takes the first locale in the configuration's list. Older
            // versions build a language-only locale from the app's saved language, for example
            // "es" with no region.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                String currentLanguage = LocaleManager.getLanguage(context);
                locale = new Locale(currentLanguage);
            }

            float density = context.getResources().getDisplayMetrics().density;
            // Only the preferred supported ABI is attached.
            String supportedABI = Build.SUPPORTED_ABIS[0];

            // String.valueOf on the locale gives its toString form, for example "es_ES" for
            // Spanish in Spain.
            deviceKeys = new CustomKeysAndValues.Builder()
                    .putString("phone_locale",
                            String.valueOf(locale))
                    .putFloat("phone_density",
                            density)
                    .putString("phone_supported_abi",
                            supportedABI)
                    .putBoolean("play_services_available",
                            PlayGamesManager.isPlayServicesAvailable(context, true))
                    .build();
        } catch(Exception ex) {
            logThrowable(ex);
        }
        return deviceKeys;
    }

    /**
     * A null context skips the device keys, but the throwable is still recorded. The keys are set
     * before the record call so that they go with this report.
     */
    public static void recordException(Context context, Throwable throwable) {
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            // Attach device custom keys
            if(context != null) {
                // A null result means key building failed and was already reported, so only the
                // exception itself is sent.
                CustomKeysAndValues deviceKeys = createDeviceKeys(context);
                if (deviceKeys != null)
                    crashlytics.setCustomKeys(deviceKeys);
            }

            // Log the throwable
            crashlytics.recordException(throwable);
        } catch(Exception ignored) {
        }
    }

    /**
     * The other managers use this in their catch blocks. It skips device keys, so it needs no
     * Context and cannot recurse.
     */
    public static void logThrowable(Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch(Exception ignored) {
        }
    }

    /**
     * Each event helper fetches the instance again on every call instead of holding it in a field.
     */
    public static FirebaseAnalytics getAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs the event with an empty Bundle, so it carries no parameters.
     */
    private static void logInterstitialGameFail(Context context) {
        try {
            Bundle bundle = new Bundle();
            getAnalytics(context).logEvent(RewardEvents.RewardEventKeys.INTERSTITIAL_GAME_FAIL, bundle);
        } catch(Exception ignored) {}
    }

    private static void logInterstitialFail(Context context) {
        try {
            Bundle bundle = new Bundle();
            getAnalytics(context).logEvent(RewardEvents.RewardEventKeys.INTERSTITIAL_FAIL, bundle);
        } catch(Exception ignored) {}
    }

    private static void logShare(String socialNetwork, Context context) {
        try {
            Bundle bundle = new Bundle();
            // The network name is sent as a string parameter, and a null name is passed on as it
            // is.
            bundle.putString(AnalyticsLogger.EventParams.SocialParams.SOCIAL_NETWORK, socialNetwork);
            // This uses Firebase's standard SHARE event, while logShareMark sends the same
            // parameter under a custom event name.
            getAnalytics(context).logEvent(FirebaseAnalytics.Event.SHARE, bundle);
        } catch(Exception ignored) {}
    }

    private static void logExtraLifeUsed(Context context) {
        try {
            Bundle bundle = new Bundle();
            getAnalytics(context).logEvent(GameEvents.GameEventKeys.EXTRA_LIFE_USED, bundle);
        } catch(Exception ignored) {}
    }

    private static void logHintUsedSkip(String questionNumber, Context context) {
        try {
            Bundle bundle = new Bundle();
            // The question number arrives as a String, so the caller decides how it is formatted.
            bundle.putString(AnalyticsLogger.EventParams.QuestionParams.QUESTION_NUMBER, questionNumber);
            getAnalytics(context).logEvent(GameEvents.GameEventKeys.HINT_USED_SKIP, bundle);
        } catch(Exception ignored) {}
    }

    private static void logShareMark(String socialNetwork, Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsLogger.EventParams.SocialParams.SOCIAL_NETWORK, socialNetwork);
            getAnalytics(context).logEvent(ShareEvents.ShareEventKeys.SHARE_MARK, bundle);
        } catch(Exception ignored) {}
    }

    /**
     * Adds a line to the Crashlytics log, which goes with the next report that is sent.
     */
    public static void logMessage(String message) {
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch(Exception ignored) {
        }
    }

    /*************************************************************************************************
     * Async versions of logging methods
     *---------------------------------------------------------------------------------------------*/

    public static void logInterstitialGameFailAsync(Context context) {
        // Each call starts its own thread, so two events logged quickly have no guaranteed order.
        // The lambda holds the Context until the thread ends.
        new Thread(() -> AnalyticsLogger.logInterstitialGameFail(context)).start();
    }

    public static void logInterstitialFailAsync(Context context) {
        new Thread(() -> AnalyticsLogger.logInterstitialFail(context)).start();
    }

    /**
     * Unlike its neighbours in this section, this runs on the caller's thread, and it has no Async
     * wrapper.
     */
    public static void logRewardedFail(Context context) {
        try {
            Bundle bundle = new Bundle();
            getAnalytics(context).logEvent(RewardEvents.RewardEventKeys.REWARDED_FAIL, bundle);
        } catch(Exception ignored) {}
    }

    public static void logShareAsync(Context context, String socialNetwork) {
        new Thread(() -> AnalyticsLogger.logShare(socialNetwork, context)).start();
    }

    public static void logExtraLifeUsedAsync(Context context) {
        new Thread(() -> AnalyticsLogger.logExtraLifeUsed(context)).start();
    }

    public static void logHintUsedSkipAsync(Context context, String questionNumber) {
        new Thread(() -> AnalyticsLogger.logHintUsedSkip(questionNumber, context)).start();
    }

    public static void logShareMarkAsync(Context context, String socialNetwork) {
        new Thread(() -> AnalyticsLogger.logShareMark(socialNetwork, context)).start();
    }

    /**
     * Throws every time it is called, and nothing in this class catches it, so the exception
     * reaches the caller.
     */
    public static void throwTestCrash() {
        throw new RuntimeException("This is a Test exception generated by Examplesoft.");
    }

    /***********************************************************************************************
     * Event parameters & keys
     **********************************************************************************************/

    public static class GameEvents {
        /**
         * These constants are private, but the top-level class can still read them because Java
         * lets an outer class use the private members of its nested classes.
         */
        public static class GameEventKeys {
            private static final String HINT_USED_SKIP = "hint_used_skip";
            private static final String EXTRA_LIFE_USED = "extra_life_used";
        }
    }

    public static class ShareEvents {
        public static class ShareEventKeys {
            private static final String SHARE_MARK = "ev_share_mark";
        }
    }

    /**
     * Only AnalyticsLogger uses the reward and interstitial event names, so the whole holder class
     * is private.
     */
    private static class RewardEvents {
        public static class RewardEventKeys {
            private static final String REWARDED_FAIL = "ev_rewarded_fail";
            private static final String INTERSTITIAL_GAME_FAIL = "ev_interstitial_game_fail";
            private static final String INTERSTITIAL_FAIL = "ev_interstitial_fail";
        }
    }

    /**
     * These parameter keys are public, unlike the event names, so other code can use the same
     * keys.
     */
    public static class EventParams {
        public static class SocialParams {
            public static final String SOCIAL_NETWORK = "social_network";
        }

        public static class QuestionParams {
            public static final String QUESTION_NUMBER = "question_number";
        }
    }
}
