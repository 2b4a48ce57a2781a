/*
 * Runs one trivia game. An entrance animation shows the stored record and the top bar, then
 * questions are drawn one at a time from a shuffled pool, and each has a time bar that drains over
 * ROUND_DURATION_MS. gameReceiver handles success and failure broadcasts from GameLayout and its
 * own ACTION_LOAD_ROUND broadcast. It either refills the bar so the next question loads, or ends
 * the game through scheduleEndCheck and finishOrContinue with an optional interstitial and the end
 * dialog. The flags transitioning, endingWithAd and rewardEarned are shared across these callbacks
 * and decide which path each event takes.
 */
package com.evveza.trivia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.evveza.trivia.fragment.GameEndDialog;
import com.evveza.trivia.graphic.GameLayout;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.graphic.ProgressBarAnimation;
import com.evveza.trivia.manager.AdManager;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.LocaleManager;
import com.evveza.trivia.manager.PrefManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import utils.AppUtils;

public class GameActivity extends AppCompatActivity
{
    public static final String LOG_TAG = "trivLog_GameAct";

    // Broadcast receiver parameters
    public static final String ACTION_LOAD_ROUND = BuildConfig.APPLICATION_ID + ".ACTION_LOAD_ROUND";

    // Timer parameters
    public static final int ROUND_DURATION_MS = 11000; // 11 seconds per question
    // Maximum progress of the time bar
    public static final int PROGRESS_MAX = 1100;
    // Delay before the time bar refills
    public static final int DELAY_MS = 1000;

    /**
     * Text of the question on screen. It is removed from the pool when picked and is sent with the
     * skip analytics event.
     */
    private String currentQuestion;

    // Views
    private TextView questionNumberText;
    private GameLayout gameLayout;

    /**
     * Holds at most PROGRESS_MAX units, so a full countdown of 1100 units over 11000 ms drains one
     * unit every 10 ms.
     */
    private ProgressBar timeProgressBar;
    /**
     * Only the running countdown is kept here, and stopTimer acts on this object. Refill
     * animations are never stored in it.
     */
    private ProgressBarAnimation timerAnimation;
    private Button skipButton;
    private TextView newRecordText;

    /**
     * Kept apart from the button. It is attached only when a countdown starts and detached on a
     * correct answer, so a skip ad cannot start during the refill between questions.
     */
    private View.OnClickListener skipClickListener;

    // General stuff
    private List<String> questions = new ArrayList<>();
    /**
     * Counts questions shown, including the current one. The first question makes it 1, and a
     * rewarded skip leaves it unchanged. It is compared with maxRecord and passed to
     * GameEndDialog.
     */
    int questionCount = 0;
    /**
     * Set by scheduleEndCheck and cleared when the next countdown starts. While it is true,
     * success broadcasts are dropped and failures only stop the timer, so a pending end check is
     * not scheduled twice.
     */
    boolean transitioning = false; // transition between questions
    /**
     * Set by finishOrContinue just before an end-of-game interstitial. The ACTION_LOAD_ROUND
     * broadcast that follows the ad then opens the end dialog instead of refilling the timer.
     */
    boolean endingWithAd = false; // pending ad to be completed

    // Ads stuff
    protected boolean rewardEarned = false;
    /**
     * Points at onUserEarnedReward and is passed with adCallback to every rewarded skip ad.
     */
    private OnUserEarnedRewardListener rewardListener;

    /**
     * Built in onCreate. When the skip ad shows, it stops the countdown; when the ad is dismissed,
     * it either moves on or resumes the countdown.
     */
    protected FullScreenContentCallback adCallback;

    // Max displayed record
    int maxRecord;

    // Broadcast receiver parameters
    private final IntentFilter actionFilter = new IntentFilter()
    {
        {
            // Sent by the interstitial callbacks once the ad is dismissed or fails to show.
            addAction(ACTION_LOAD_ROUND);
            addAction(GameLayout.GAME_SUCCESS_ACTION);
            addAction(GameLayout.GAME_FAILURE_ACTION);
        }
    };

    /**
     * Registered in onResume and unregistered once the end dialog is shown or the activity is
     * destroyed, so later broadcasts cannot restart a finished game. Exceptions are logged, not
     * rethrown.
     */
    private final BroadcastReceiver gameReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if((intent == null) || (intent.getAction() == null)) {
                return;
            }
            try {
                // Actions other than the three in actionFilter match no case and are ignored.
                switch(intent.getAction()) {
                    case ACTION_LOAD_ROUND:
                        // Only an ad started by finishOrContinue sets this flag, so here the game
                        // is already over.
                        if(endingWithAd) {
                            GameEndDialog gameEndDialog = GameEndDialog.newInstance(questionCount);
                            GraphicUtils.showDialogIfNotShown(getSupportFragmentManager(), gameEndDialog, "dialog_game_end");

                            AppUtils.unregisterReceiver(GameActivity.this, gameReceiver);
                        }
                        else {
                            // The refill is not kept in timerAnimation, so stopTimer keeps
                            // acting on the countdown and not on this refill.
                            timeProgressBar.startAnimation(createTimerAnimation());

                            AdManager.loadRewarded(GameActivity.this);
                        }

                        break;

                    case GameLayout.GAME_SUCCESS_ACTION:
                        // A success that arrives during a transition is ignored, so the refill is
                        // not started a second time.
                        if(!transitioning) {
                            skipButton.setOnClickListener(null);

                            // Display an interstitial on level change when due
                            if(AdManager.shouldShowGameInterstitial(GameActivity.this)) {
                                // The countdown is cancelled so that its end cannot schedule an
                                // end check while the ad covers the game. The bar is refilled only
                                // after ACTION_LOAD_ROUND arrives.
                                stopTimer();
                                AdManager.showInterstitial(GameActivity.this, new FullScreenContentCallback()
                                {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Dismissal and failure both send ACTION_LOAD_ROUND.
                                        // endingWithAd is false on this path, so the receiver
                                        // starts the refill, and the end of the refill loads the
                                        // next question.
                                        AppUtils.sendBroadcast(GameActivity.this, ACTION_LOAD_ROUND);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        AppUtils.sendBroadcast(GameActivity.this, ACTION_LOAD_ROUND);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent()
                                    {
                                        AdManager.loadInterstitial(GameActivity.this);
                                    }
                                });
                            }
                            else {
                                // Without an ad, the counter goes up here, and each nextQuestion
                                // call lowers it again.
                                AdManager.incrementGameInterstitialCounter(GameActivity.this);
                                // Play timer animation
                                timeProgressBar.startAnimation(createTimerAnimation());
                            }
                        }

                        break;

                    case GameLayout.GAME_FAILURE_ACTION:
                        // The timer stops before the transitioning check, so even a repeated
                        // failure leaves no countdown running that could schedule its own end
                        // check.
                        stopTimer();
                        if(!transitioning) {
                            // true selects the 2000 ms delay, which leaves time after a wrong
                            // answer before the game ends.
                            scheduleEndCheck(true);
                        }

                        break;
                }

            } catch(Exception e) {
                AnalyticsLogger.logThrowable(e);
            }
        }
    };

    /**
     * The listener is removed first because Animation.cancel fires onAnimationEnd on a started
     * animation, which would schedule an end check. clearAnimation then detaches whatever
     * animation the bar holds.
     */
    private void stopTimer()
    {
        timerAnimation.setAnimationListener(null);
        timerAnimation.cancel();
        timeProgressBar.clearAnimation();
    }

    /**
     * Builds the refill played between questions. It waits DELAY_MS (1000 ms), then raises the bar
     * from its current progress to PROGRESS_MAX over 500 ms with deceleration. For example, an
     * answer at progress 600 holds for 1 s, climbs to 1100 within 0.5 s, and then loads the next
     * question.
     */
    private ProgressBarAnimation createTimerAnimation()
    {
        ProgressBarAnimation animation = new ProgressBarAnimation(timeProgressBar, timeProgressBar.getProgress(), PROGRESS_MAX);
        animation.setStartOffset(DELAY_MS);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The refill ends only after a correct answer or an interstitial, so the next
                // question is counted.
                nextQuestion(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        return animation;
    }

    /**
     * When the skip button is clicked try to play a rewarded ad to skip the question
     *
     * @param view View to be interacted with
     */
    private void onSkipClicked(View view)
    {
        try {
            // adCallback stops the timer once the ad shows, and rewardListener records whether the
            // reward was earned.
            AdManager.showRewarded(this, adCallback, rewardListener);
            AnalyticsLogger.logHintUsedSkipAsync(this, currentQuestion);
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Dismiss open dialogs and flag that the reward was earned
     *
     * @param rewardItem Reward earned
     */
    private void onUserEarnedReward(RewardItem rewardItem)
    {
        try {
            GraphicUtils.dismissAllFragments(getSupportFragmentManager());
            // Read by adCallback when the ad is dismissed to choose between skipping the question
            // and resuming the countdown.
            rewardEarned = true;
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Show an ad before the game end dialog when due, otherwise show the dialog directly
     */
    private void finishOrContinue()
    {
        // An interstitial is shown only when ads are enabled, one is loaded, and fewer than 5
        // questions were counted. Failing on question 3 can therefore show an ad, while failing on
        // question 5 goes straight to the dialog.
        if(AdManager.isAdsEnabled(this) && AdManager.hasInterstitialLoaded() && (questionCount < 5) ) {
            // Must be set before the ad shows, because RoundAdCallback sends ACTION_LOAD_ROUND,
            // which reads this flag.
            endingWithAd = true;
            AdManager.showInterstitial(this, new RoundAdCallback(this));
        }
        else {
            GameEndDialog gameEndDialog = GameEndDialog.newInstance(questionCount);
            GraphicUtils.showDialogIfNotShown(getSupportFragmentManager(), gameEndDialog, "dialog_game_end");

            AppUtils.unregisterReceiver(this, gameReceiver);
        }
    }

    /**
     * Load the next question, animate it in and restart the timer
     */
    private void nextQuestion(boolean countQuestion)
    {
        // Decrease interstitial counter for level transitions
        AdManager.decreaseGameInterstitialCounter(this);

        try {
            // Once the max record is exceeded display the new record indicator
            if( (maxRecord > 0) && (questionCount > maxRecord) && (newRecordText.getVisibility() != View.VISIBLE) ) {
                newRecordText.setVisibility(View.VISIBLE);
                Animation newRecordAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_long);
                newRecordText.startAnimation(newRecordAnim);
            }

            // false after a rewarded skip, so the new question keeps the skipped one's number.
            if (countQuestion) {
                questionCount++;
            }

            questionNumberText.setText(String.valueOf(questionCount));

            // Refill if all questions have already been used
            if(questions.size() == 0) {
                questions = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.array_all_questions)));
            }

            currentQuestion = questions.get(AppUtils.randomIndex(questions));
            // remove(Object) drops the first equal string, so the picked text leaves the pool.
            questions.remove(currentQuestion);

            Collections.shuffle(questions);

            // Game field set up
            gameLayout.setup(currentQuestion);
            gameLayout.animateIn();

            // Initialize timerAnimation progress bar
            timerAnimation = new ProgressBarAnimation(timeProgressBar, PROGRESS_MAX, 0);
            timerAnimation.setStartOffset(2000);
            timerAnimation.setDuration(ROUND_DURATION_MS);
            timerAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // Skip is re-enabled and answer broadcasts are accepted again only when the
                    // new countdown starts.
                    skipButton.setOnClickListener(skipClickListener);
                    transitioning = false;
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Time ran out, so the end check runs after only 100 ms.
                    scheduleEndCheck(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });

            // Start timerAnimation animation
            timeProgressBar.startAnimation(timerAnimation);

        } catch (Exception e)
        {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Marks a transition, then runs finishOrContinue on the main looper after 2000 ms for a wrong
     * answer or 100 ms for a timeout.
     */
    private void scheduleEndCheck(boolean overrideDelay) {
        try {
            transitioning = true;
            final int delay = overrideDelay ? 2000 : 100;
            new Handler(Looper.getMainLooper()).postDelayed(this::finishOrContinue, delay);

        } catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocaleManager.applyLanguage(this);

        setContentView(R.layout.activity_game);

        // Quick access to the views
        timeProgressBar = findViewById(R.id.progressBar_time);
        questionNumberText = findViewById(R.id.text_question_number);
        gameLayout = findViewById(R.id.layout_game_round);
        skipButton = findViewById(R.id.btn_game_skip_question);
        newRecordText = findViewById(R.id.text_new_record);
        newRecordText.setVisibility(View.INVISIBLE);

        timeProgressBar.setMax(PROGRESS_MAX);
        // The bar starts full, so the first countdown and the first refill both begin from
        // PROGRESS_MAX.
        timeProgressBar.setProgress(PROGRESS_MAX); // Initial progress bar state

        // Read last maximum record from disk
        maxRecord = PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, this);

        // Stored here and attached to skipButton only when the first countdown starts.
        skipClickListener = this::onSkipClicked;
        // Get questions array
        questions = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.array_all_questions)));
        // Shuffling questions
        Collections.shuffle(questions);

        try {
            // Reward listener for skip ads
            rewardListener = this::onUserEarnedReward;

            // Callback for Skip button Ads
            adCallback = new FullScreenContentCallback()
            {
                @Override
                public void onAdShowedFullScreenContent() {
                    rewardEarned = false;
                    stopTimer();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) { }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // rewardEarned is set by onUserEarnedReward while the ad is open. true skips
                    // to the next question without counting it.
                    if(rewardEarned) {
                        nextQuestion(false);
                    }
                    else {
                        AppUtils.showToast(GameActivity.this, R.string.toast_video_interrupted, Toast.LENGTH_SHORT);
                        // The countdown stopped when the ad showed goes on from where it was.
                        timerAnimation = new ProgressBarAnimation(timeProgressBar, timeProgressBar.getProgress(), 0);
                        // The countdown resumes with no start offset, and its duration is scaled
                        // to the progress left, so the drain rate stays the same. At progress 550
                        // the duration is 11000 × 550 / 1100 = 5500 ms.
                        timerAnimation.setDuration((long) ROUND_DURATION_MS * timeProgressBar.getProgress() / PROGRESS_MAX);
                        timerAnimation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                scheduleEndCheck(false);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }
                        });
                        timeProgressBar.startAnimation(timerAnimation);
                    }
                    AdManager.loadRewarded(GameActivity.this);
                    // Cleared after every dismissal so that the next skip ad starts with no
                    // reward.
                    rewardEarned = false;
                }
            };
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }

        // Preload ads
        AdManager.loadRewarded(this);
        AdManager.loadInterstitial(this);

        // Ignore back presses during the game
        try {
            // The callback consumes back presses and does nothing, so back does not leave a game
            // in progress.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)
            {
                @Override
                public void handleOnBackPressed() { }
            });
        } catch(Exception e) {
            AnalyticsLogger.logThrowable(e);
        }

        // Top bar and skip button custom entrance animation (time bar is animated separately)
        LinearLayout currentRecordLayout = findViewById(R.id.layout_current_record);
        final float MIN_ALPHA = 0f;
        final float MAX_ALPHA = 1f;
        currentRecordLayout.setAlpha(MIN_ALPHA);
        TextView currentRecordText = findViewById(R.id.text_current_record);
        // Reads the same stored value as maxRecord.
        currentRecordText.setText(String.valueOf(PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, this)));

        // Fade in current record text
        ObjectAnimator currentRecordFadeInAnimation = ObjectAnimator.ofFloat(currentRecordLayout, View.ALPHA, MIN_ALPHA,
                MAX_ALPHA);
        currentRecordFadeInAnimation.setDuration(550);
        // Keep visible before fade out
        ObjectAnimator currentRecordStayAnimation = ObjectAnimator.ofFloat(currentRecordLayout, View.ALPHA, MAX_ALPHA,
                MAX_ALPHA);
        currentRecordStayAnimation.setDuration(1500);
        ObjectAnimator currentRecordFadeOutAnimation = ObjectAnimator.ofFloat(currentRecordLayout, View.ALPHA, MAX_ALPHA,
                MIN_ALPHA);
        currentRecordFadeOutAnimation.setDuration(550);

        // Chained animation for current record
        AnimatorSet currentRecordAnimationSet = new AnimatorSet();
        currentRecordAnimationSet.playSequentially(currentRecordFadeInAnimation, currentRecordStayAnimation, currentRecordFadeOutAnimation);

        RelativeLayout topLayout = findViewById(R.id.layout_game_top);
        topLayout.setAlpha(MIN_ALPHA);

        // Fade in top bar
        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(topLayout, View.ALPHA, MIN_ALPHA, MAX_ALPHA);
        fadeInAnimation.setDuration(600);

        // Fade in skip question button after a delay
        ObjectAnimator skipButtonFadeInAnimation = ObjectAnimator.ofFloat(skipButton, View.ALPHA, MIN_ALPHA, MAX_ALPHA);
        skipButtonFadeInAnimation.setDuration(400);
        skipButtonFadeInAnimation.setStartDelay(2000);

        // Chained animation for top bar and skip button
        AnimatorSet topBarAnimationSet = new AnimatorSet();
        // The sequence waits 1000 ms, fades the record in for 550 ms, holds it for 1500 ms, fades
        // it out for 550 ms, then fades the top bar in for 600 ms. The first question appears
        // after about 4200 ms.
        topBarAnimationSet.setStartDelay(1000);
        topBarAnimationSet.playSequentially(currentRecordAnimationSet, fadeInAnimation);
        topBarAnimationSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                skipButtonFadeInAnimation.start();
                // Loads and counts the first question, so the counter reads 1.
                nextQuestion(true);
            }
        });
        // Start custom entrance animation
        topBarAnimationSet.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering the receiver twice.
        AppUtils.unregisterReceiver(this, gameReceiver);
        // A finished game, whose end dialog is up, takes no more broadcasts.
        if(getSupportFragmentManager().findFragmentByTag("dialog_game_end") == null) {
            AppUtils.registerReceiver(this, gameReceiver, actionFilter);
        }
    }

    @Override
    protected void onDestroy()
    {
        AppUtils.unregisterReceiver(this, gameReceiver);
        super.onDestroy();
    }
}
