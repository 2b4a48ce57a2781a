/*
 * Robolectric tests for MainActivity from a first launch onwards. start builds the activity and
 * waits for its background startup work. startReturning presets prefs so no onboarding or consent
 * dialog covers the menu. Tests then click through the menu and settings and read the results from
 * prefs, toasts, started intents and log tags. One test also draws the menu into a PNG under
 * target/screenshots.
 */
package com.evveza.trivia;

import static com.evveza.trivia.TestSupport.idle;
import static com.evveza.trivia.TestSupport.idleFor;
import static com.evveza.trivia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.evveza.trivia.manager.AdManager;
import com.evveza.trivia.manager.PrefManager;
import com.evveza.trivia.manager.SoundManager;
import com.google.android.gms.games.PlayGames;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.auth.PlayGamesManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context, used to preset prefs before the activity exists.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    private MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Startup work runs on AsyncTask's serial executor; a task queued behind it runs once it is done.
        CountDownLatch startupDone = new CountDownLatch(1);
        AsyncTask.execute(startupDone::countDown);
        // Fails the test if startup work takes longer than five seconds.
        assertTrue(startupDone.await(5, TimeUnit.SECONDS));
        // Runs the main-thread work that startup posted when it finished.
        idle();
        return activity;
    }

    /** A later launch: onboarding done and consent given, so no dialog covers the menu. */
    private MainActivity startReturning() throws InterruptedException {
        PrefManager.putBoolean(PrefManager.KEY_APP_ONBOARDING_DONE, true, context);
        PrefManager.putString("IABTCF_VendorConsents", "1", context);
        return start();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsMainMenu() throws Exception {
        // An unknown key that the startup cleanup should remove. The consent-reset test stores the
        // current version code to avoid that cleanup.
        PrefManager.putString("pref_key_old_feature", "x", context);
        start();

        TextView record = activity.findViewById(R.id.text_overall_record);
        Button play = activity.findViewById(R.id.btn_play);
        boolean onboarding = dialog("dialog_tutorial_on_boarding").requireDialog().isShowing();
        // A readable summary of the menu for the test output.
        System.out.println("Main menu: record " + record.getText() + ", button \"" + play.getText()
                + "\", images " + activity.findViewById(R.id.btn_leaderboards).getContentDescription() + ", "
                + activity.findViewById(R.id.btn_achievements).getContentDescription() + ", "
                + activity.findViewById(R.id.btn_settings).getContentDescription()
                + (onboarding ? "; onboarding dialog over it" : ""));
        // A fresh launch has no record and shows onboarding over the menu.
        assertEquals("0", record.getText().toString());
        assertEquals("Play", play.getText().toString());
        assertTrue(onboarding);

        // Startup work: sound on, sound engine up, old keys dropped.
        assertTrue(SoundManager.isSoundEnabled());
        assertTrue(PrefManager.getBoolean(PrefManager.KEY_APP_SOUND_ENABLED, context));
        assertFalse(PrefManager.containsKey(context, "pref_key_old_feature"));
        assertFalse(PlayGamesManager.isAuthenticated());
        TestSupport.assertNoReportedException();

        // Measuring and laying out at exactly 480 by 800 gives the screenshot a fixed size. NATIVE
        // graphics mode makes the canvas draw real pixels.
        View root = activity.getWindow().getDecorView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main_menu.png");
        // Creates the screenshot folder on the first run.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private int marker(Dialog dialog, int page) {
        // Page markers are tagged imagePageMarker_ plus the page index. The drawable's resource id
        // tells a filled marker from a bordered one.
        ImageView marker = dialog.getWindow().getDecorView().findViewWithTag("imagePageMarker_" + page);
        return shadowOf(marker.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onboardingPagesThenConsentOnDismissal() throws Exception {
        start();
        Dialog dialog = dialog("dialog_tutorial_on_boarding").requireDialog();
        ViewPager pager = dialog.findViewById(R.id.slider_pager);
        Button next = dialog.findViewById(R.id.btn_onboarding_next);
        // Four pages. The first marker starts filled and the next button stays hidden until the
        // last page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(R.drawable.ic_slider_page_background, marker(dialog, 0));
        assertEquals(View.INVISIBLE, next.getVisibility());

        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            idle();
            assertEquals(R.drawable.ic_slider_page_background, marker(dialog, page));
            // The page just left goes back to a bordered marker.
            assertEquals(R.drawable.ic_slider_page_background_bordered, marker(dialog, page - 1));
            assertEquals(page == 3, next.getVisibility() == View.VISIBLE);
        }
        // Moving back from the last page hides next again, then the test returns to page 3 to use
        // it.
        pager.setCurrentItem(2);
        idle();
        assertEquals(R.drawable.ic_slider_page_background_bordered, marker(dialog, 3));
        assertEquals(View.INVISIBLE, next.getVisibility());
        pager.setCurrentItem(3);
        idle();

        // Next on the last page closes onboarding and records it as done.
        click(next);
        assertFalse(dialog.isShowing());
        assertTrue(PrefManager.getBoolean(PrefManager.KEY_APP_ONBOARDING_DONE, context));
        // The consent broadcast reached the menu, the stand-in user accepted, the ads SDK started.
        assertEquals("1", PrefManager.getString("IABTCF_VendorConsents", context));
        assertTrue(AdManager.hasVendorConsent(context));
        // Waits until the ads SDK has logged, because it starts asynchronously.
        waitFor(() -> !ShadowLog.getLogsForTag("MobileAds").isEmpty());
    }

    @Test
    public void consentResetThenRequestedOneSecondLaterOnALaterLaunch() throws Exception {
        // Same version as before, so the startup cleanup leaves the stored consent to the reset.
        PrefManager.putInt(PrefManager.KEY_APP_VERSION_CODE, BuildConfig.VERSION_CODE, context);
        PrefManager.putBoolean(PrefManager.KEY_APP_ONBOARDING_DONE, true, context);
        // A stored consent value that the reset at startup should clear.
        PrefManager.putString("IABTCF_VendorConsents", "0", context);
        start();
        assertNull(dialog("dialog_tutorial_on_boarding"));
        waitFor(() -> !PrefManager.containsKey(context, "IABTCF_VendorConsents"));
        // One second after the reset, the consent request runs again and stores a new answer.
        idleFor(1000);
        assertEquals("1", PrefManager.getString("IABTCF_VendorConsents", context));
    }

    @Test
    public void leaderboardsAfterSignIn() throws Exception {
        startReturning();
        // The first tap without a sign-in shows a toast and opens nothing, but starts a sign-in.
        click(activity.findViewById(R.id.btn_leaderboards));
        assertEquals(activity.getString(R.string.toast_play_games_connection_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PlayGamesManager.isAuthenticated());

        // Now signed in, the second tap opens the leaderboards.
        click(activity.findViewById(R.id.btn_leaderboards));
        // The expected intent comes from the same served client, so only its action is compared.
        Intent expected = PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent().getResult();
        assertEquals(expected.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void achievementsShowStoredProgressAfterSignIn() throws Exception {
        // Stored progress that should reach the two achievements as their step counts.
        PrefManager.putInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, 4, context);
        PrefManager.putInt(PrefManager.KEY_OVERALL_PLAYED_DAYS, 2, context);
        startReturning();
        click(activity.findViewById(R.id.btn_achievements));
        assertEquals(activity.getString(R.string.toast_play_games_connection_required), ShadowToast.getTextOfLatestToast());
        assertTrue(PlayGamesManager.isAuthenticated());

        // Progress is submitted on every return to the menu.
        controller.pause().resume();
        click(activity.findViewById(R.id.btn_achievements));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // The served achievements client reports each achievement's steps as an intent extra keyed
        // by its id.
        assertEquals(4, shown.getIntExtra(activity.getString(R.string.achievement_record), 0));
        assertEquals(2, shown.getIntExtra(activity.getString(R.string.achievement_played_days), 0));
    }

    @Test
    public void spanishRecreatesMenuInSpanish() throws Exception {
        // A one-element array, so the anonymous callback can record the newest created activity.
        final Activity[] latest = new Activity[1];
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity created, Bundle state) { latest[0] = created; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        // Robolectric recreates an activity only with frames running freely.
        ShadowChoreographer.setPaused(false);
        startReturning();
        click(activity.findViewById(R.id.btn_settings));
        click(dialog("dialog_settings").requireDialog().findViewById(R.id.btn_lang_es));
        assertEquals("es", PrefManager.getString(PrefManager.KEY_APP_LANGUAGE, context));
        // Choosing a language recreates the menu as a new activity instance.
        assertTrue(latest[0] != activity);
        // The recreated menu reads its strings in Spanish.
        assertEquals("Jugar", latest[0].<Button>findViewById(R.id.btn_play).getText().toString());
    }

    @Test
    public void settingsSoundShareRateAndVersion() throws Exception {
        PrefManager.putBoolean(PrefManager.KEY_APP_SOUND_ENABLED, true, context);
        startReturning();
        click(activity.findViewById(R.id.btn_settings));
        Dialog settings = dialog("dialog_settings").requireDialog();
        // The version label as shown in settings.
        assertEquals("v0.12", settings.<TextView>findViewById(R.id.text_version).getText().toString());
        CheckBox sound = settings.findViewById(R.id.checkBox_audio);
        assertTrue(sound.isChecked());
        // Unchecking turns sound off both in SoundManager and in the stored pref.
        click(sound);
        assertFalse(SoundManager.isSoundEnabled());
        assertFalse(PrefManager.getBoolean(PrefManager.KEY_APP_SOUND_ENABLED, context));

        // Rate opens the store page URL aimed at the Play Store app package.
        click(settings.findViewById(R.id.btn_rate_app));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(activity.getString(R.string.app_url_google_play)), rate.getData());
        assertEquals("com.android.vending", rate.getPackage());

        // Share App goes through the social sheet. The text sent to the chosen app contains the
        // store link.
        click(settings.findViewById(R.id.btn_share_app));
        click(dialog("sheet_share_social").requireDialog().findViewById(R.id.btn_share_threads));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.barcelona", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_url_google_play)));
    }

    @Test
    public void privacyPolicyInWebViewWithBundledFallback() throws Exception {
        startReturning();
        click(activity.findViewById(R.id.btn_settings));
        // The privacy link closes settings before it opens the web view dialog.
        click(dialog("dialog_settings").requireDialog().findViewById(R.id.text_privacy));
        assertNull(dialog("dialog_settings"));
        WebView web = dialog("dialog_web_view").requireDialog().findViewById(R.id.web_view_layout);
        assertEquals(activity.getString(R.string.app_url_privacy_policy), shadowOf(web).getLastLoadedUrl());

        // A load error reported by the WebViewClient switches the page to the bundled asset.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals("file:///android_asset/webview_unavailable.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backLeavesTheApp() throws Exception {
        startReturning();
        // On the menu, back is not consumed, unlike in the game, so the activity finishes.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
