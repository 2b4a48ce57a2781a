/*
 * Drives TrialGameActivity with frames paused, advancing the clock by fixed amounts so timed
 * animations and the question timer run on the test's schedule. Helpers read the shown question,
 * look up the expected trial question from resources, and tap a right or wrong answer row. The
 * tests check the trial-end card and its message after a wrong answer, after running out of time,
 * and after all three questions are answered, where the card's button finishes the activity.
 */
package com.evveza.trivia;

import static com.evveza.trivia.TestSupport.idle;
import static com.evveza.trivia.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.trivia.graphic.GameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrialGameActivityTest {

    private TrialGameActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // setup() carries the activity through create, start and resume, so its views are laid out
        // before the clock is advanced.
        activity = Robolectric.buildActivity(TrialGameActivity.class).setup().get();
        // Top bar fade-in, then the first question's answers fade in.
        idleFor(4200);
    }

    private String question() {
        return activity.<TextView>findViewById(R.id.text_question).getText().toString();
    }

    /**
     * Maps a trial index to a per-question metadata array named from the listed name; if entry 0
     * were "12", this would read the array q12_metadata, whose first item is the question text.
     */
    private String trialQuestion(int index) {
        String name = activity.getResources().getStringArray(R.array.array_trial_questions)[index];
        int id = activity.getResources().getIdentifier("q" + name + "_metadata", "array", activity.getPackageName());
        return activity.getResources().getStringArray(id)[0];
    }

    /**
     * Answer rows are tagged with their answer text, so the row for the correct answer or the
     * first wrong one is found by tag and clicked at its list position.
     */
    private void answer(boolean right) {
        ListView list = activity.findViewById(R.id.list_answers);
        GameLayout.AnswerAdapter adapter = (GameLayout.AnswerAdapter) list.getAdapter();
        View row = list.findViewWithTag(right ? adapter.correctAnswer : adapter.incorrectAnswers.get(0));
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    private View card() {
        return activity.findViewById(R.id.layout_card_trial_end);
    }

    private TextView message() {
        return activity.findViewById(R.id.text_trial_end_message);
    }

    @Test
    public void wrongAnswerShowsQuestionFailedCard() {
        assertEquals(trialQuestion(0), question());
        answer(true);
        // Waits 4000 ms in total so that the next question is on screen before it is checked.
        idleFor(1600 + 2400);
        assertEquals(trialQuestion(1), question());
        assertEquals("2", activity.<TextView>findViewById(R.id.text_question_number).getText().toString());

        answer(false);
        // The card is still hidden 2400 ms after the wrong answer and visible 200 ms later, so it
        // appears within that window.
        idleFor(2400);
        assertEquals(View.GONE, card().getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, card().getVisibility());
        assertEquals(View.VISIBLE, message().getVisibility());
        assertEquals(activity.getString(R.string.label_trial_question_failed), message().getText().toString());
    }

    @Test
    public void timeOutShowsTimeFinished() {
        // With no answer given, 13000 ms lets the question timer run out.
        idleFor(13000);
        assertEquals(View.VISIBLE, card().getVisibility());
        assertEquals(activity.getString(R.string.label_trial_time_finished), message().getText().toString());
    }

    @Test
    public void allAnsweredShowsCardWithoutMessageAndItsButtonCloses() {
        for (int i = 0; i < 3; i++) {
            assertEquals(trialQuestion(i), question());
            answer(true);
            idleFor(1600 + 2400);
        }
        assertEquals(View.VISIBLE, card().getVisibility());
        // When every question is answered the card is shown without a message, and its button
        // finishes the activity.
        assertEquals(View.GONE, message().getVisibility());
        activity.findViewById(R.id.btn_try_game_end).performClick();
        assertTrue(activity.isFinishing());
    }
}
