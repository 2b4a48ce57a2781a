/*
 * Tests the app's static managers under Robolectric, each test starting from reset static state
 * and empty preferences. It checks that the daily reset is scheduled for 00:00:03 of the next day
 * and that a stored time is honoured, forced past or recomputed. It also covers the
 * strictly-higher score record, the played-days count, IAB vendor consent, when the game
 * interstitial is due and how its counter persists, default language choice, deprecated-key
 * cleanup, exception reports, and the banner lifecycle. Several tests run calls in a fixed order,
 * because each step depends on the preferences or counters left by the one before it.
 */
package com.evveza.trivia;

import static com.evveza.trivia.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.evveza.trivia.manager.AdManager;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.DailyResetManager;
import com.evveza.trivia.manager.GameManager;
import com.evveza.trivia.manager.LocaleManager;
import com.evveza.trivia.manager.PrefManager;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    /**
     * Preference key holding the epoch millis at which the next daily reset is due.
     */
    private static final String NEXT_RESET = PrefManager.KEY_NEXT_CLEAN_DAILY_FEATURES;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears the managers' cached statics and pauses frames, so no test sees state left by an
        // earlier one.
        TestSupport.freshProcess();
    }

    /**
     * Expected schedule: local midnight today, plus one day, at second 3. For example, a run at
     * 15:20 gives 00:00:03 of the following day.
     */
    private static long tomorrowAtThreeSecondsPastMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 3);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    @Test
    public void dailyResetRunsWhenDueAndSchedulesTomorrowAtThreeSecondsPastMidnight() {
        // Nothing is stored yet, so the reset counts as due and runs without forcing.
        DailyResetManager.refreshDailyFeatures(context, false);
        long next = PrefManager.getLong(NEXT_RESET, context);
        assertEquals(tomorrowAtThreeSecondsPastMidnight(), next);
        long left = DailyResetManager.getMillisUntilDailyReset(context);
        // The remaining time must be positive and no longer than the gap measured just after it,
        // since the clock has moved on.
        assertTrue(left > 0 && left <= next - System.currentTimeMillis());
    }

    @Test
    public void dailyResetWaitsUntilDueUnlessForcedAndRecomputesATimeTooFarAhead() {
        // One minute ahead is not yet due, so an unforced refresh must leave the stored value
        // untouched.
        long soon = System.currentTimeMillis() + 60_000;
        PrefManager.putLong(NEXT_RESET, soon, context);
        DailyResetManager.refreshDailyFeatures(context, false);
        assertEquals(soon, PrefManager.getLong(NEXT_RESET, context));

        // Forcing runs the reset anyway and replaces the pending time with tomorrow's schedule.
        DailyResetManager.refreshDailyFeatures(context, true);
        assertEquals(tomorrowAtThreeSecondsPastMidnight(), PrefManager.getLong(NEXT_RESET, context));

        // Three days ahead is later than any time the schedule produces, so an unforced refresh
        // recomputes it instead of waiting.
        PrefManager.putLong(NEXT_RESET, System.currentTimeMillis() + 3 * 86_400_000L, context);
        DailyResetManager.refreshDailyFeatures(context, false);
        assertEquals(tomorrowAtThreeSecondsPastMidnight(), PrefManager.getLong(NEXT_RESET, context));
    }

    @Test
    public void onlyAStrictlyHigherScoreReplacesTheRecordAndPlayedDaysCountUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A second equal score and a lower one must both leave the record at 5.
        GameManager.saveScore(activity, 5);
        GameManager.saveScore(activity, 5);
        GameManager.saveScore(activity, 3);
        assertEquals(5, PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, activity));
        GameManager.saveScore(activity, 6);
        assertEquals(6, PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, activity));

        // The count starts at zero and each call adds one.
        assertEquals(0, GameManager.getPlayedDays(activity));
        GameManager.addPlayedDay(activity);
        GameManager.addPlayedDay(activity);
        assertEquals(2, GameManager.getPlayedDays(activity));
    }

    @Test
    public void vendorConsentNeedsAtLeastOneVendorGranted() {
        // No consent string is stored at all.
        assertFalse(AdManager.hasVendorConsent(context));
        // One character per vendor: a lone "0" means the only vendor refused.
        PrefManager.putString("IABTCF_VendorConsents", "0", context);
        assertFalse(AdManager.hasVendorConsent(context));
        // Every vendor refused.
        PrefManager.putString("IABTCF_VendorConsents", "0000", context);
        assertFalse(AdManager.hasVendorConsent(context));
        // The second vendor's "1" is enough for consent to be granted.
        PrefManager.putString("IABTCF_VendorConsents", "01", context);
        assertTrue(AdManager.hasVendorConsent(context));
    }

    @Test
    public void gameInterstitialDueAtFiveWithAnAdLoadedWhileAdsAreEnabled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A record of 5 keeps ads off and a record of 6 turns them on, so 5 is the last value with
        // ads disabled.
        PrefManager.putInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, 5, activity);
        assertFalse(AdManager.isAdsEnabled(activity));
        AdManager.setGameInterstitialCounter(activity, 5);
        assertFalse(AdManager.shouldShowGameInterstitial(activity));
        // While ads are off the counter is reset.
        assertEquals(0, PrefManager.getInt(PrefManager.KEY_APP_GAME_INTERSTITIAL_COUNTER, activity));

        PrefManager.putInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, 6, activity);
        assertTrue(AdManager.isAdsEnabled(activity));
        AdManager.setGameInterstitialCounter(activity, 5);
        // The counter has reached five, but no interstitial is loaded yet, so nothing is shown.
        assertFalse(AdManager.shouldShowGameInterstitial(activity));
        // InterstitialAd.load posts onAdLoaded to the main looper, so idle() must run before the
        // ad counts as loaded.
        AdManager.loadInterstitial(activity);
        idle();
        assertTrue(AdManager.shouldShowGameInterstitial(activity));
        // Going from 5 down to 4 drops below the threshold.
        AdManager.decreaseGameInterstitialCounter(activity);
        assertFalse(AdManager.shouldShowGameInterstitial(activity));
    }

    @Test
    public void gameInterstitialCounterSurvivesThroughPreferencesAndStaysAtOrAboveZero() throws Exception {
        // Two increments leave 2 both in memory and in preferences.
        AdManager.incrementGameInterstitialCounter(context);
        AdManager.incrementGameInterstitialCounter(context);
        // A new process restores the stored count.
        TestSupport.setStatic(AdManager.class, "gameInterstitialCounter", 0);
        assertEquals(2, AdManager.getGameInterstitialCounter(context));
        // Three decrements from 2 end at 0, not -1: the counter stops at zero.
        AdManager.decreaseGameInterstitialCounter(context);
        AdManager.decreaseGameInterstitialCounter(context);
        AdManager.decreaseGameInterstitialCounter(context);
        assertEquals(0, PrefManager.getInt(PrefManager.KEY_APP_GAME_INTERSTITIAL_COUNTER, context));
    }

    @Test
    public void languageDefaultsToSpanishOnSpanishRegionDevicesElseEnglishAndIsSaved() throws Exception {
        // The JVM default locale is global, so it is saved here and restored in finally for later
        // tests.
        Locale device = Locale.getDefault();
        try {
            // Galician is spoken in Spain, and the test expects it to default to Spanish.
            Locale.setDefault(new Locale("gl"));
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            LocaleManager.applyLanguage(activity);
            assertEquals("es", PrefManager.getString(PrefManager.KEY_APP_LANGUAGE, activity));
            // The language is also applied to the activity's resource configuration, not only
            // saved.
            assertEquals("es", activity.getResources().getConfiguration().locale.getLanguage());

            // Clears the cached language, and the empty stored value then forces the default to be
            // detected again.
            TestSupport.freshProcess();
            PrefManager.putString(PrefManager.KEY_APP_LANGUAGE, "", activity);
            // French is not one of Spain's languages, so the choice falls back to English.
            Locale.setDefault(Locale.FRENCH);
            LocaleManager.applyLanguage(activity);
            assertEquals("en", LocaleManager.getLanguage(activity));
            assertEquals("en", PrefManager.getString(PrefManager.KEY_APP_LANGUAGE, activity));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void deprecatedKeysGoAfterAVersionChangeAndKnownKeysStay() {
        // The first check sees no stored version; the second returns false, so the check itself
        // stores the current version.
        assertTrue(AppUtils.isCleanupNeeded(context));
        assertFalse(AppUtils.isCleanupNeeded(context));
        PrefManager.putInt(PrefManager.KEY_APP_VERSION_CODE, BuildConfig.VERSION_CODE - 1, context);
        assertTrue(AppUtils.isCleanupNeeded(context));

        PrefManager.putInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, 9, context);
        // A key outside the known set, which the cleanup must remove.
        PrefManager.putBoolean("pref_key_old_flag", true, context);
        PrefManager.removeDeprecatedKeys(context);
        assertEquals(9, PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, context));
        // The cleanup also writes the current version code back.
        assertEquals(BuildConfig.VERSION_CODE, PrefManager.getInt(PrefManager.KEY_APP_VERSION_CODE, context));
        assertFalse(PrefManager.containsKey(context, "pref_key_old_flag"));
    }

    @Test
    public void exceptionReportCarriesDeviceKeys() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Reports go to the FirebaseCrashlytics log tag, where the test looks for the device key
        // and the original throwable.
        AnalyticsLogger.recordException(activity, new IllegalStateException("broken"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(item -> item.msg.contains("play_services_available")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(item -> item.throwable instanceof IllegalStateException));
    }

    @Test
    public void bannersAreCreatedLoadedPausedResumedAndDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdView banner = AdManager.createBannerAdView(activity, "banner-unit", new FrameLayout(activity));
        // The loads post onAdLoaded to the main looper, and idle() runs them before destroy()
        // clears the listener.
        AdManager.loadBanner(banner);
        AdManager.loadCollapsibleBanner(banner, true);
        AdManager.pauseBanner(banner);
        AdManager.resumeBanner(banner);
        idle();
        AdManager.destroyBanner(banner);
        // An error-level entry under the crash tag would mean the app caught and reported an
        // exception during these calls.
        TestSupport.assertNoReportedException();
    }
}
