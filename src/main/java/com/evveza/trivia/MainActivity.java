/*
 * Main menu screen. It installs the system splash screen and fades it out, runs initApp on a
 * background thread, and wires the play, leaderboards, achievements and settings buttons. On first
 * launch it shows onboarding; otherwise, when vendor consent is missing, it resets consent and
 * asks for it again. settingsReceiver is re-registered on every resume and either recreates the
 * screen after a language switch or requests ad consent. Back finishes the activity through the
 * finish override, which also removes the task.
 */
package com.evveza.trivia;

import androidx.activity.result.contract.ActivityResultContracts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;
import com.evveza.trivia.fragment.OnboardingDialog;
import com.evveza.trivia.fragment.SettingsDialogFragment;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.manager.AdManager;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.LocaleManager;
import com.evveza.trivia.manager.PrefManager;
import com.evveza.trivia.manager.SoundManager;

import app.auth.PlayGamesManager;
import utils.AppUtils;

public class MainActivity extends AppCompatActivity
{
    public static final String LOG_TAG = "trivLog_MainAct";

    /**
     * Refreshed on every resume, so it shows a record set during a game.
     */
    private TextView overallRecordText;

    private final IntentFilter actionFilter = new IntentFilter()
    {
        {
            addAction(SettingsDialogFragment.LANGUAGE_SWITCHED_ACTION);
            // The same action string is handed to OnboardingDialog.newInstance in onCreate.
            addAction("example.quizdev.trivia.action.ACTION_REQUEST_GDPR_CONSENT");
        }
    };

    private final BroadcastReceiver settingsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if((intent == null) || (intent.getAction() == null)) {
                return;
            }
            try {
                if(SettingsDialogFragment.LANGUAGE_SWITCHED_ACTION.equals(intent.getAction())) {
                    // Rebuilding the activity runs onCreate again, which applies the newly chosen
                    // language.
                    recreate();
                }
                else if("example.quizdev.trivia.action.ACTION_REQUEST_GDPR_CONSENT".equals(intent.getAction())) {
                    AdManager.requestConsent(MainActivity.this);
                }

            } catch(Exception e) {
                AnalyticsLogger.logThrowable(e);
            }
        }
    };

    /**
     * Fade out the system splash screen
     *
     * @param splashView Splash screen object from androidx.core:core-splashscreen
     */
    private void fadeOutSplash(SplashScreenViewProvider splashView)
    {
        // Fades from opaque to transparent over 800 ms. fillAfter keeps the view transparent until
        // SplashExitListener removes it.
        Animation splashAnim = new AlphaAnimation(1f, 0f);
        splashAnim.setDuration(800);
        splashAnim.setFillAfter(true);
        splashAnim.setAnimationListener(new SplashExitListener(this, splashView));
        // Start fading out the splash and revealing the background
        View mainView = splashView.getView();
        mainView.startAnimation(splashAnim);
    }

    /**
     * Runs on a background thread via AsyncTask. The three try blocks are independent, so a throw
     * in one does not skip the later blocks, but inside the middle block a throw skips the calls
     * after it.
     */
    private void initApp()
    {
        try {
            // Enable sound by default before onboarding
            if(!PrefManager.getBoolean(PrefManager.KEY_APP_ONBOARDING_DONE, this)) {
                // Sound is switched on only while onboarding has not been completed.
                PrefManager.putBoolean(PrefManager.KEY_APP_SOUND_ENABLED, true, this);
            }
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }

        try {
            // Connect to Play Games
            PlayGamesManager.trySilentSignIn(this);

            // Initialize sound engine
            SoundManager.init(this);
            // Initialize ads SDK
            AdManager.restoreAdState(this);
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }

        try {
            if(AppUtils.isCleanupNeeded(this)) {
                PrefManager.removeDeprecatedKeys(this);
            }
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Click listener for the play button
     *
     * @param view View interacted with
     */
    private void onPlayClicked(View view)
    {
        try {
            SoundManager.playClick();

            // Starts GameActivity, and the fade transition is applied right after.
            Intent gameIntent = new Intent(this, GameActivity.class);
            startActivity(gameIntent);
            GraphicUtils.transitionFadeIn(this);

        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void onLeaderboardsClicked(View view)
    {
        try {
            SoundManager.playClick();
            showLeaderboards();

        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void onAchievementsClicked(View view)
    {
        try {
            SoundManager.playClick();
            showAchievements();
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void onSettingsClicked(View view)
    {
        try {
            SoundManager.playClick();
            SettingsDialogFragment settingsDialog = SettingsDialogFragment.newInstance();
            settingsDialog.show(getSupportFragmentManager(), "dialog_settings");

        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void requestGdprConsent()
    {
        try {
            AdManager.requestConsent(this);

        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Result callback for intentLauncher. Nothing returned from the achievements or leaderboards
     * screens is used.
     */
    private static void onActivityResult(ActivityResult result)
    {
    }

    // Launcher used to open the achievements and leaderboards intents
    ActivityResultLauncher<Intent> intentLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    MainActivity::onActivityResult);

    /**
     * Callback for achievements retrieval success
     *
     * @param intent Details for the achievements view intent
     */
    private void launchAchievements(Intent intent)
    {
        try {
            intentLauncher.launch(intent);
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback for achievements retrieval failure
     *
     * @param e Exception
     */
    private void onAchievementsFailed(Exception e)
    {
        // The failure shows a connectivity toast and starts an interactive sign-in so the next
        // attempt can succeed.
        AppUtils.showToast(this, R.string.toast_verify_internet_connection, Toast.LENGTH_SHORT);
        // Retry login
        PlayGamesManager.signIn(this);
    }

    /**
     * Async leaderboards call 'succeeded' callback
     *
     * @param intent Details for leaderboards view intent
     */
    private void launchLeaderboards(Intent intent)
    {
        try {
            intentLauncher.launch(intent);
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Async leaderboards call 'failed' callback
     *
     * @param e Exception
     */
    private void onLeaderboardsFailed(Exception e)
    {
        AppUtils.showToast(this, R.string.toast_verify_internet_connection, Toast.LENGTH_SHORT);
        // Retry login
        PlayGamesManager.signIn(this);
    }

    /**
     * Retrieve and show achievements
     */
    private void showAchievements()
    {
        try {
            // Does nothing when Play services are unavailable. When signed in, the intent is
            // fetched asynchronously, with success launching it and failure falling back to
            // sign-in; otherwise a toast is shown and sign-in starts.
            if(PlayGamesManager.isPlayServicesAvailable(this, false)) {
                if(PlayGamesManager.isAuthenticated()) {
                    AchievementsClient achievementsClient = PlayGames.getAchievementsClient(this);
                    Task<Intent> intentTask = achievementsClient.getAchievementsIntent();
                    intentTask.addOnSuccessListener(this::launchAchievements);
                    intentTask.addOnFailureListener(this::onAchievementsFailed);
                }
                else {
                    AppUtils.showToast(this, R.string.toast_play_games_connection_required, Toast.LENGTH_LONG);
                    PlayGamesManager.signIn(this);
                }
            }
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Retrieve and show leaderboards
     */
    private void showLeaderboards()
    {
        try {
            // Follows the same path as showAchievements, but for the list of all leaderboards.
            if(PlayGamesManager.isPlayServicesAvailable(this, false)) {
                if(PlayGamesManager.isAuthenticated()) {
                    LeaderboardsClient leaderboardsClient = PlayGames.getLeaderboardsClient(this);
                    Task<Intent> intentTask = leaderboardsClient.getAllLeaderboardsIntent();
                    intentTask.addOnSuccessListener(this::launchLeaderboards);
                    intentTask.addOnFailureListener(this::onLeaderboardsFailed);
                }
                else {
                    AppUtils.showToast(this, R.string.toast_play_games_connection_required, Toast.LENGTH_LONG);
                    PlayGamesManager.signIn(this);
                }
            }
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Refresh current record text
     */
    private void updateRecordText()
    {
        overallRecordText.setText(String.valueOf(PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, this)));
    }

    /**
     * Exit the application removing it from the task list
     */
    @Override
    public void finish()
    {
        try {
            // Any finish call, including the one from the back callback, ends the activity and
            // also removes its task.
            super.finishAndRemoveTask();
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Splash screen support library from androidx.core:core-splashscreen
        final SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        LocaleManager.applyLanguage(this);

        setContentView(R.layout.activity_main);

        // Set exit animation for splash and initialize the app
        splashScreen.setOnExitAnimationListener(this::fadeOutSplash);
        // initApp runs on AsyncTask's background executor, so the menu views are set up without
        // waiting for it.
        AsyncTask.execute(this::initApp);

        overallRecordText = findViewById(R.id.text_overall_record);

        // Listener setup for main menu buttons
        Button playButton = findViewById(R.id.btn_play);
        playButton.setOnClickListener(this::onPlayClicked);

        ImageButton leaderboardsButton = findViewById(R.id.btn_leaderboards);
        leaderboardsButton.setOnClickListener(this::onLeaderboardsClicked);

        ImageButton achievementsButton = findViewById(R.id.btn_achievements);
        achievementsButton.setOnClickListener(this::onAchievementsClicked);

        ImageButton settingsButton = findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this::onSettingsClicked);

        // On first launch only onboarding is shown. Otherwise, missing vendor consent is reset in
        // the background and a consent request is posted 1000 ms later on the main looper.
        if(!PrefManager.getBoolean(PrefManager.KEY_APP_ONBOARDING_DONE, this)) {
            OnboardingDialog dialog = OnboardingDialog.newInstance("example.quizdev.trivia.action.ACTION_REQUEST_GDPR_CONSENT");
            GraphicUtils.showDialogIfNotShown(getSupportFragmentManager(), dialog, "dialog_tutorial_on_boarding");
        }
        else if(!AdManager.hasVendorConsent(this)) {
            AdManager.resetConsentInBackground(this);

            new Handler(Looper.getMainLooper()).postDelayed(this::requestGdprConsent, 1000);
        }

        // Finish the app on back press
        try {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)
            {
                @Override
                public void handleOnBackPressed()
                {
                    MainActivity.this.finish();
                }
            });
        } catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try {
            // The receiver is unregistered and the sound engine released after the base teardown,
            // inside one try so a failure is only logged.
            AppUtils.unregisterReceiver(this, settingsReceiver);

            SoundManager.release();
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            // Runs on every resume. The receiver is unregistered before registering, so only one
            // registration is held, and the record text is refreshed.
            PlayGamesManager.unlockAchievements(this);
            AppUtils.unregisterReceiver(this, settingsReceiver);
            AppUtils.registerReceiver(this, settingsReceiver, actionFilter);

            updateRecordText();
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }
}
