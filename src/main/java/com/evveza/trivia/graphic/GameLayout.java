/*
 * Displays one trivia question and its possible answers, and reports the player's pick as a
 * broadcast. setup builds the rows from a string-array resource: the question, then the correct
 * answer, then two wrong ones. It hands the three answers to an AnswerAdapter, which shuffles them
 * once. animateIn then fades the views in and turns on clicks only after the answers are visible.
 * The first click turns clicks off again, colours the chosen row and sends GAME_SUCCESS_ACTION or
 * GAME_FAILURE_ACTION. setup must run before animateIn so that an adapter exists when a click
 * arrives.
 */
package com.evveza.trivia.graphic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.trivia.R;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.AppUtils;

/**
 * Represents the main playing arena used to display a question and the possible answers.
 *
 */
public class GameLayout extends LinearLayout {

    /**
     * Both actions are sent from AnswerAdapter.onAnswerSelected through AppUtils.sendBroadcast,
     * using the Activity stored in the adapter as the context.
     */
    public final static String GAME_SUCCESS_ACTION = "example.quizdev.trivia.action.ACTION_GAME_SUCCESS";
    public final static String GAME_FAILURE_ACTION = "example.quizdev.trivia.action.ACTION_GAME_FAILURE";

    private TextView questionView;
    private ListView answersList;
    /**
     * Replaced on each setup call and read by itemClickListener, so a click always goes to the
     * adapter of the current question.
     */
    private AnswerAdapter adapter;

    public GameLayout(final Context context) {
        super(context);
        initViews();
    }

    public GameLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public GameLayout(final Context context, final AttributeSet attributeSet, final int defStyleAttr ) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this. Inflating with this layout as the parent makes the ids below
     * resolve to its own children.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_game, this);
        questionView = findViewById(R.id.text_question);
        answersList = findViewById(R.id.list_answers);
    }

    /**
     * Animates in the game layout.
     */
    public void animateIn() {
        // Alpha animators for the question text view and the answers list view.
        ObjectAnimator questionFadeIn = ObjectAnimator.ofFloat(questionView, View.ALPHA, 0, 1);
        questionFadeIn.setDuration(400);
        ObjectAnimator answersFadeIn = ObjectAnimator.ofFloat(answersList, View.ALPHA, 0, 1);
        answersFadeIn.setStartDelay(1000);
        answersFadeIn.setDuration(400);

        // We give touch control to the list view only when the animation ends.
        answersFadeIn.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                // This is the only place the listener is attached, so if animateIn is never called
                // the answers never respond to taps.
                answersList.setOnItemClickListener(itemClickListener);
            }
        });

        AnimatorSet set = new AnimatorSet();
        // With this delay plus the 1000 ms on answersFadeIn, the question fades in from 1000 to
        // 1400 ms after the call, and the answers from 2000 to 2400 ms.
        set.setStartDelay(1000);
        set.playTogether(questionFadeIn, answersFadeIn);
        set.start();
    }

    /**
     * Shared between animateIn, which attaches it, and its own handler, which detaches it. The
     * cast to AnswerView holds because getView only returns AnswerView rows. Any exception is
     * logged instead of crashing the click handler.
     */
    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
            try {
                AnswerView answerView = (AnswerView) view;
                // We remove the click listener of ListView so only one answer can be selected.
                answersList.setOnItemClickListener(null);
                adapter.onAnswerSelected(answerView);
            } catch (final Exception e) {
                AnalyticsLogger.logThrowable(e);
            }
        }
    };

    /**
     * Sets up the question and answer views.
     *
     * @param index The index of the question
     */
    public void setup(String index) {
        // Both views start fully transparent, so nothing shows until animateIn fades them to an
        // alpha of 1.
        questionView.setAlpha(0f);
        answersList.setAlpha(0f);


        // The array is looked up by name. For example, index "7" resolves to "q7_metadata". The
        // array needs at least four items, or the reads below throw an index-out-of-bounds
        // exception.
        String[] data = getResources().getStringArray(AppUtils.getResourceId("q" + index + "_metadata", "array", getContext()));
        String question = data[0];
        questionView.setText(question);
        String correct = data[1];
        String incorrect1 = data[2];
        String incorrect2 = data[3];
        List<String> incorrect = new ArrayList<>();
        incorrect.add(incorrect1);
        incorrect.add(incorrect2);

        // The cast requires the layout to have been created with an Activity context; any other
        // context throws ClassCastException here.
        adapter = new AnswerAdapter(correct, incorrect, (Activity) getContext());
        answersList.setAdapter(adapter);
    }

    /**
     * Holds one answer's text so the adapter can compare it with the correct answer and decide
     * whether a recycled row can be reused.
     */
    private static class AnswerView extends FrameLayout {
        private final ImageView iconView;
        final String text;
        private final RelativeLayout answerLayout;

        public AnswerView(final String text, final Context context) {
            super(context);

            inflate(context, R.layout.item_game_answer, this);
            // The row is not yet attached to a parent, so getRootView returns this FrameLayout and
            // the lookups find the children that were just inflated.
            answerLayout = getRootView().findViewById(R.id.layout_parent_answer);
            iconView = getRootView().findViewById(R.id.image_answer_icon);
            this.text = text;
            getRootView().<TextView>findViewById(R.id.text_answer).setText(text);
        }

        /**
         * Shows the correct Ui components.
         */
        public void showCorrect() {
            answerLayout.setBackgroundResource(R.drawable.bg_game_answer_correct);
            iconView.setImageResource(R.drawable.ic_answer_correct);
        }

        /**
         * Shows the incorrect Ui components.
         */
        public void showIncorrect() {
            answerLayout.setBackgroundResource(R.drawable.bg_game_answer_incorrect);
            iconView.setImageResource(R.drawable.ic_answer_incorrect);
        }
    }

    /**
     * Declared as an inner class rather than static so it can reach answersList and getContext of
     * the enclosing layout.
     */
    public class AnswerAdapter extends BaseAdapter {

        public final String correctAnswer;
        public final List<String> incorrectAnswers;
        private final List<String> shuffledAnswers;
        private final Activity activity;

        public AnswerAdapter(final String correctAnswer, final List<String> incorrectAnswers, final Activity activity) {
            this.correctAnswer = correctAnswer;
            this.incorrectAnswers = incorrectAnswers;
            shuffledAnswers = shuffleAnswers(correctAnswer, incorrectAnswers);
            this.activity = activity;
        }

        /**
         * Shuffles the correct answer with the incorrect ones.
         *
         * @param correctAnswer The correct answer
         * @param incorrectAnswers The incorrect answers
         * @return The list of a shuffled answers
         */
        private List<String> shuffleAnswers(final String correctAnswer, final List<String> incorrectAnswers) {
            // The incorrect list is copied first, so shuffling leaves the caller's list unchanged.
            // Two wrong answers plus the correct one give three rows in random order.
            List<String> answers = new ArrayList<>(incorrectAnswers);
            answers.add(correctAnswer);
            Collections.shuffle(answers);

            return answers;
        }

        /**
         * Correctness is decided by string equality alone, so a wrong answer whose text matches
         * the correct answer counts as correct.
         */
        public void onAnswerSelected(final AnswerView answerView) {
            // Correct answer validation.
            if (answerView.text.equals(correctAnswer)) {
                SoundManager.playClickSuccess();
                answerView.showCorrect();
                AppUtils.sendBroadcast(activity, GAME_SUCCESS_ACTION);
                // Incorrect answer validation.
            } else {
                SoundManager.playTransitionFailure();
                answerView.showIncorrect();
                AppUtils.sendBroadcast(activity, GAME_FAILURE_ACTION);
                // For a wrong pick, the chosen row blinks 250 ms after the click. When the blink
                // ends, the row holding the correct answer is found by its tag and highlighted.
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                        R.animator.animator_blink_text_stay);
                set.setTarget(answerView);
                set.setStartDelay(250);
                // Signal the user what the correct answer was.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        try {
                            ((AnswerView) answersList.findViewWithTag(correctAnswer)).showCorrect();
                        } catch (final Exception e) {
                            AnalyticsLogger.logThrowable(e);
                        }
                    }
                });
                set.start();
            }
        }

        @Override
        public int getCount() {
            return shuffledAnswers.size();
        }

        @Override
        public Object getItem(int position) {
            return shuffledAnswers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; this stays consistent because the order is fixed when
            // the adapter is built.
            return position;
        }

        @Override
        public View getView(int position, View recyclableView, ViewGroup parent) {

            View answerView;

            // A row is reused only for the answer it shows, so its text and highlight stay right.
            if (recyclableView == null || !((AnswerView) recyclableView).text.equals(getItem(position))) {
                answerView = new AnswerView(shuffledAnswers.get(position), activity);
            } else {
                answerView = (AnswerView) recyclableView;
            }

            // The tag is refreshed on every call, reused row or new, so onAnswerSelected can find
            // the correct row by its text.
            answerView.setTag(getItem(position));

            return answerView;
        }
    }
}
