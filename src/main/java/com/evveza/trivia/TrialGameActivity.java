/*
 * Runs a timed trial quiz. After the top bar fades in, questions are taken in order from a string
 * array and shown one at a time in a GameLayout while a progress-bar animation drains the time
 * bar. A broadcast receiver, registered in onResume and unregistered in onPause, listens for the
 * layout's success and failure actions. A success refills the bar and moves to the next question
 * once the refill ends; a failure stops the timer and ends the trial after a delay. The trial also
 * ends when the bar empties or the questions run out, and endRound then fades out the game and
 * shows an end card whose message depends on the reason. The transitioning flag is set in endRound
 * and cleared when a new round timer starts, so a late success cannot start another question.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.evveza.trivia.graphic.GameLayout;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.graphic.ProgressBarAnimation;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.LocaleManager;
import com.evveza.trivia.manager.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import utils.AppUtils;

/**
 * @deprecated
 * <p>This used to handle a trial game, which endings was:
 * <ul>
 *  <li>Time was up</li>
 *  <li>Question was wrong</li>
 *  <li>All questions were answered</li>
 * </ul>
 *</p>
 */
@Deprecated
public class TrialGameActivity extends AppCompatActivity {

    public static final String LOG_TAG = "trivLog_TrialGameAct";

    /**
     * Reason codes passed to endRound to pick the end-card message; endRound handles only these
     * three values.
     */
    private static final int REASON_TIME_UP = 1;
    private static final int REASON_QUESTION_FAILED = 2;
    private static final int REASON_GAME_OVER = 3;

    /**
     * Drained by each round timer and refilled after a correct answer; onCreate sets its max to
     * GameActivity.PROGRESS_MAX.
     */
    private ProgressBar timeBar;
    private TextView questionNumberText;
    /**
     * The current round's drain animation; nextQuestion replaces it every round and
     * cancelRoundTimer cancels it on failure.
     */
    private ProgressBarAnimation roundAnimation;
    private LinearLayout trialEndCard;
    private TextView trialEndMessage;

    /**
     * Remaining questions, taken from the head; onCreate replaces this list with a LinkedList so
     * elements can be removed.
     */
    private List<String> questions = new ArrayList<>();

    private GameLayout gameLayout;
    /**
     * Number shown to the player; nextQuestion increments it before checking for remaining
     * questions.
     */
    int questionNumber = 0;

    /**
     * True from endRound until the next round timer starts, so success broadcasts in that window
     * neither refill the bar nor call nextQuestion.
     */
    boolean transitioning = false;

    private final IntentFilter gameResultFilter = new IntentFilter() {{
        addAction(GameLayout.GAME_SUCCESS_ACTION);
        addAction(GameLayout.GAME_FAILURE_ACTION);
    }};

    private final BroadcastReceiver gameResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and intents without an action, since the switch needs a
            // non-null string.
            if (intent == null || intent.getAction() == null) return;

            try {
                switch (intent.getAction()) {
                    case GameLayout.GAME_SUCCESS_ACTION:
                        // Skips the refill once a round has already ended.
                        if(!transitioning) {
                            // The refill runs from the current progress back to PROGRESS_MAX, and
                            // its end listener calls nextQuestion, so the next question appears
                            // only once the bar is full again.
                            ProgressBarAnimation refillAnimation = createTimerAnimation();
                            timeBar.startAnimation(refillAnimation);
                        }
                        break;
                    case GameLayout.GAME_FAILURE_ACTION:
                        // Stopping the timer first keeps it from running out later and ending the
                        // round a second time with REASON_TIME_UP.
                        cancelRoundTimer();
                        // Unregistered so no further results arrive while the failed round waits
                        // to end.
                        AppUtils.unregisterReceiver(TrialGameActivity.this, gameResultReceiver);
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Waits 2500 ms on the main thread before ending the round with the
                        // failure message.
                        handler.postDelayed(this::endRoundAsFailed, 2500);
                        break;
                }
            }catch (Exception e) {
                AnalyticsLogger.logThrowable(e);
            }
        }

        // Wraps endRound so that a throw inside the delayed main-thread callback is logged instead
        // of escaping.
        private void endRoundAsFailed() {
            try {
                endRound(REASON_QUESTION_FAILED);
            }catch (Exception e) {
                AnalyticsLogger.logThrowable(e);
            }
        }
    };

    private void cancelRoundTimer() {
        // The listener is removed before cancelling, so the drain's onAnimationEnd cannot call
        // endRound(REASON_TIME_UP).
        roundAnimation.setAnimationListener(null);
        roundAnimation.cancel();
        // Detaches the animation from the bar.
        timeBar.clearAnimation();
    }

    /**
     * Builds the refill: from the bar's current progress to PROGRESS_MAX, over 500 ms after a
     * start offset of GameActivity.DELAY_MS, decelerating; a bar at 40 percent of PROGRESS_MAX
     * fills the other 60 percent in that half second. When it ends it starts the next question.
     */
    private ProgressBarAnimation createTimerAnimation() {
        ProgressBarAnimation anim = new ProgressBarAnimation(timeBar, timeBar.getProgress(), GameActivity.PROGRESS_MAX);
        anim.setStartOffset(GameActivity.DELAY_MS);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextQuestion();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return anim;
    }

    /**
     * Plays the close sound, finishes the activity and applies the fade-out transition; any
     * exception is logged.
     */
    private void onExitClicked(View view) {
        try {
            SoundManager.playClose();
            this.finish();
            GraphicUtils.transitionFadeOutMedium(this);
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void nextQuestion() {
        try {
            // Incremented before the emptiness check, so after the last question the counter shows
            // one more than the number of questions; with 3 questions the final call shows "4" and
            // then ends the trial.
            questionNumberText.setText(String.valueOf(++questionNumber));

            // An empty list ends the trial with REASON_GAME_OVER, which shows the end card without
            // a message.
            if (questions.size() == 0) {
                endRound(REASON_GAME_OVER);
                return;
            }

            // Takes the head and removes it, so each question is shown once and in array order.
            String question = questions.get(0);

            questions.remove(question);
            gameLayout.setup(question);

            gameLayout.animateIn();

            // The drain runs from PROGRESS_MAX down to 0 over GameActivity.ROUND_DURATION_MS,
            // after a 2000 ms start offset.
            roundAnimation = new ProgressBarAnimation(timeBar, GameActivity.PROGRESS_MAX, 0);
            roundAnimation.setStartOffset(2000);
            roundAnimation.setDuration(GameActivity.ROUND_DURATION_MS);
            roundAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Clearing the flag here, rather than in endRound or nextQuestion, keeps
                    // successes ignored until the new timer has actually started.
                    transitioning = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Time ran out: ends the round and stops listening for results, so a late
                        // answer cannot refill the bar.
                        endRound(REASON_TIME_UP);
                        AppUtils.unregisterReceiver(TrialGameActivity.this, gameResultReceiver);
                    }catch (Exception e) {
                        AnalyticsLogger.logThrowable(e);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            timeBar.startAnimation(roundAnimation);


        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Fades out the game layout and hides it once the fade ends, sets the end message for the
     * reason, then fades in the end card and plays the success sound. The sound plays for every
     * reason. A value other than the three constants leaves the message's visibility unchanged.
     */
    private void endRound(int reason) {
        // Set first, so any success broadcast that arrives during the fade is ignored.
        transitioning = true;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out_long);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gameLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        gameLayout.startAnimation(anim);

        switch (reason) {
            case REASON_TIME_UP:
                trialEndMessage.setText(getString(R.string.label_trial_time_finished));
                trialEndMessage.setVisibility(View.VISIBLE);
                break;
            case REASON_QUESTION_FAILED:
                trialEndMessage.setText(getString(R.string.label_trial_question_failed));
                trialEndMessage.setVisibility(View.VISIBLE);
                break;
            case REASON_GAME_OVER:
                // A completed trial shows the card with no message.
                trialEndMessage.setVisibility(View.GONE);
                break;
        }
        trialEndCard.setVisibility(View.VISIBLE);
        trialEndCard.startAnimation(AnimationUtils.loadAnimation(TrialGameActivity.this, R.anim.fade_in_long));
        SoundManager.playNotificationSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so whatever it applies is in place when the layout and
        // strings are loaded.
        LocaleManager.applyLanguage(this);

        setContentView(R.layout.activity_trial_game);

        timeBar = findViewById(R.id.progressBar_time);
        questionNumberText = findViewById(R.id.text_question_number);

        gameLayout = findViewById(R.id.layout_game_round);

        trialEndCard = findViewById(R.id.layout_card_trial_end);
        // Kept hidden until endRound shows it.
        trialEndCard.setVisibility(View.GONE);
        trialEndMessage = findViewById(R.id.text_trial_end_message);

        findViewById(R.id.btn_try_game_end).setOnClickListener(this::onExitClicked);

        // This must match the PROGRESS_MAX used by both timer animations, or the bar will
        // not start exactly full.
        timeBar.setMax(GameActivity.PROGRESS_MAX);
        timeBar.setProgress(GameActivity.PROGRESS_MAX);

        // Arrays.asList returns a fixed-size list, so it is copied into a LinkedList to allow the
        // removals in nextQuestion.
        questions = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.array_trial_questions)));

        try {
            // An enabled callback that does nothing consumes back presses, so the back button
            // cannot leave the trial.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Back presses are ignored during the trial game
                }
            });
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }


        RelativeLayout topLayout = findViewById(R.id.layout_game_top);
        // Starts fully transparent; the animator below fades it in.
        topLayout.setAlpha(0);

        Animator getReadyInAnimator = ObjectAnimator.ofFloat(topLayout, View.ALPHA, 0f, 1f);
        getReadyInAnimator.setDuration(600);

        AnimatorSet animatorSet = new AnimatorSet();

        // After a 1000 ms delay the top layout fades in over 600 ms, and the first question starts
        // only when that fade ends.
        animatorSet.setStartDelay(1000);
        animatorSet.playSequentially(getReadyInAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                nextQuestion();
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.unregisterReceiver(this, gameResultReceiver);
        // Paired with the unregister in onPause, so results are listened for only between resume
        // and pause.
        AppUtils.registerReceiver(this, gameResultReceiver, gameResultFilter);
    }

    @Override
    protected void onPause() {
        // onResume registers the receiver again.
        AppUtils.unregisterReceiver(this, gameResultReceiver);
        super.onPause();
    }
}
