package com.evveza.trivia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.evveza.trivia.manager.AdManager;
import com.evveza.trivia.manager.LocaleManager;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import app.auth.PlayGamesManager;

/**
 * Resets the static state that the app's managers keep for the process, so each test starts as a
 * fresh install, and reads what the app reported.
 */
final class TestSupport {

    static void freshProcess() throws Exception {
        // Frames then run only as the test advances the clock, so animations take their time.
        ShadowChoreographer.setPaused(true);
        setStatic(LocaleManager.class, "currentLanguage", "");
        setStatic(AdManager.class, "consentCached", false);
        setStatic(AdManager.class, "gameInterstitialCounter", 0);
        for (String ad : new String[] {"rewardedMainAd", "rewardedBackupAd", "interstitialMainAd", "interstitialBackupAd"}) {
            setStatic(AdManager.class, ad, null);
        }
        for (String time : new String[] {"lastRewardedShowTime", "lastRewardedLoadTime", "lastInterstitialShowTime", "lastInterstitialLoadTime"}) {
            setStatic(AdManager.class, time, 0L);
        }
        ((AtomicBoolean) getStatic(AdManager.class, "initStarted")).set(false);
        setStatic(PlayGamesManager.class, "authenticated", false);
        setStatic(GamesSignInClient.class, "signedIn", false);
        setStatic(UserMessagingPlatform.class, "consentInformation", null);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Advances the clock frame by frame, so chained animations run as on a device. */
    static void idleFor(long millis) {
        long step = ShadowChoreographer.getFrameDelay().toMillis();
        for (; millis > 0; millis -= step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, millis)));
        }
    }

    /** Runs what is due, and the next frames, which lift the barrier that a layout pass sets. */
    static void idle() {
        idleFor(50);
    }

    /** Waits in real time, bounded, for work that the app runs on its own threads. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Exceptions that the app caught and reported through AnalyticsLogger. */
    static void assertNoReportedException() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            assertTrue("reported: " + item.throwable, item.type != Log.ERROR);
        }
    }

    /** Messages logged through AnalyticsLogger.logMessage. */
    static boolean loggedMessage(String prefix) {
        return ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(item -> item.msg.startsWith(prefix));
    }
}
