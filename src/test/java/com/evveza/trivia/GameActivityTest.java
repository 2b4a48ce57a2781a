/*
 * Robolectric tests that drive GameActivity through whole games. Each test starts the activity and
 * advances the looper clock until the first question can be answered. It then taps answers found
 * by their tag in the answers list and checks the question counter, the answer backgrounds, the
 * end dialog and the ad log lines. The idleFor durations come from the game's delays: the wait
 * before the next question, the two-second pause before the end dialog and the question time-out.
 */
package com.evveza.trivia;

import static com.evveza.trivia.TestSupport.idle;
import static com.evveza.trivia.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evveza.trivia.fragment.GameEndDialog;
import com.evveza.trivia.graphic.GameLayout;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.manager.AdManager;
import com.evveza.trivia.manager.GameManager;
import com.evveza.trivia.manager.PrefManager;

import com.google.android.gms.games.PlayGames;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.auth.PlayGamesManager;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** The entrance animation plus the answers' fade-in: answers can then be tapped. */
    private static final long FIRST_QUESTION_READY_MS = 6700;

    /**
     * Set by startGame or directly by a test; every helper below reads it, so none may run before
     * the activity is built.
     */
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from what freshProcess sets up and not from
        // prefs or statics left by an earlier test.
        TestSupport.freshProcess();
    }

    private GameActivity startGame() {
        // setup() takes the activity through create, start and resume, as a visible screen.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idleFor(FIRST_QUESTION_READY_MS);
        return activity;
    }

    private String questionNumber() {
        return activity.<TextView>findViewById(R.id.text_question_number).getText().toString();
    }

    private String question() {
        return activity.<TextView>findViewById(R.id.text_question).getText().toString();
    }

    private ListView answers() {
        return activity.findViewById(R.id.list_answers);
    }

    private String correctAnswer() {
        // Reads the adapter's field directly, so the test knows the right answer without matching
        // text.
        return ((GameLayout.AnswerAdapter) answers().getAdapter()).correctAnswer;
    }

    private View tap(String answer) {
        ListView list = answers();
        // Each row is tagged with its answer text. findViewWithTag finds the row whatever its
        // position.
        View row = list.findViewWithTag(answer);
        // performItemClick runs the list's item click listener, just as a real tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Runs the looper work the tap queued, so the new background is already applied when the
        // row is returned.
        idle();
        // The inner layout is the view whose background switches to the right or wrong drawable.
        return row.findViewById(R.id.layout_parent_answer);
    }

    private String wrongAnswer() {
        return ((GameLayout.AnswerAdapter) answers().getAdapter()).incorrectAnswers.get(0);
    }

    private DialogFragment endDialog() {
        // Null until the game is over, which is what the end-of-game asserts rely on.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_game_end");
    }

    @Test
    public void rightAnswersLoadNextCountedQuestionsUntilThePoolRefills() {
        PrefManager.putInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, 1, RuntimeEnvironment.getApplication());
        startGame();
        Set<String> asked = new HashSet<>();
        // Six rounds. Each one checks the counter, the three answers, the green background and the
        // record marker before it moves on.
        for (int number = 1; number <= 6; number++) {
            assertEquals(String.valueOf(number), questionNumber());
            assertEquals(3, answers().getAdapter().getCount());
            asked.add(question());
            View row = tap(correctAnswer());
            assertEquals(R.drawable.bg_game_answer_correct, shadowOf(row.getBackground()).getCreatedFromResId());
            // Two right answers beat the stored record of 1.
            assertEquals(number < 3, activity.findViewById(R.id.text_new_record).getVisibility() != View.VISIBLE);
            // 1600 ms brings the next question, as the interstitial test shows. The further 2400
            // ms lets that question settle before the next tap.
            idleFor(1600 + 2400);
        }
        // Six different questions were asked, so none repeated during the rounds.
        assertEquals(6, asked.size());
        // A seventh counted question follows, so the game goes on past the sixth.
        assertEquals("7", questionNumber());
        assertNull(endDialog());
        TestSupport.assertNoReportedException();
    }

    @Test
    public void wrongAnswerEndsGameAfterTwoSeconds() {
        startGame();
        String right = correctAnswer();
        View row = tap(wrongAnswer());
        assertEquals(R.drawable.bg_game_answer_incorrect, shadowOf(row.getBackground()).getCreatedFromResId());
        // At 1900 ms the right answer is already shown in green but the game has not ended.
        idleFor(1900);
        assertNull(endDialog());
        assertEquals(R.drawable.bg_game_answer_correct,
                shadowOf(answers().findViewWithTag(right).findViewById(R.id.layout_parent_answer).getBackground()).getCreatedFromResId());
        // 200 ms more, 2100 in all, passes the two-second delay and the end dialog appears.
        idleFor(200);
        assertNotNull(endDialog());
        // No right answers, so the dialog reports a score of 0.
        assertEquals("0", endDialog().requireDialog().<TextView>findViewById(R.id.text_today_score).getText().toString());
    }

    @Test
    public void recycledAnswerRowTakesTheAnswerOfItsNewPosition() {
        startGame();
        ListView list = answers();
        // Row 0's view is passed back as convertView for position 1. The adapter must rebind the
        // text and not keep the old answer.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(list.getAdapter().getItem(1), recycled.<TextView>findViewById(R.id.text_answer).getText().toString());
    }

    @Test
    public void timeOutEndsGame() {
        startGame();
        // No tap within 13 s lets the question's countdown run out.
        idleFor(13000);
        assertNotNull(endDialog());
    }

    @Test
    public void backIsIgnored() {
        startGame();
        // The back press is consumed, so the activity stays open mid-game.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rewardedSkipLoadsQuestionWithoutCounting() {
        startGame();
        String first = question();
        activity.findViewById(R.id.btn_game_skip_question).performClick();
        idle();
        // The counter stays at 1 while the question changes, so a skip is not counted as an
        // answer.
        assertEquals("1", questionNumber());
        assertNotEquals(first, question());
        assertTrue(TestSupport.loggedMessage("SHOWING [REW-"));
    }

    @Test
    public void skipWithoutRewardOrWithoutLoadedAd() throws Exception {
        startGame();
        String first = question();
        // Clearing the static ad reproduces the case where no rewarded ad is loaded.
        TestSupport.setStatic(AdManager.class, "rewardedBackupAd", null);
        activity.findViewById(R.id.btn_game_skip_question).performClick();
        assertEquals(activity.getString(R.string.toast_video_not_loaded), ShadowToast.getTextOfLatestToast());
        idle();
        // The failed attempt starts loading a replacement ad.
        assertNotNull(TestSupport.getStatic(AdManager.class, "rewardedBackupAd"));

        // Calling the callback directly simulates an ad that is shown and closed without earning
        // its reward.
        activity.adCallback.onAdShowedFullScreenContent();
        activity.adCallback.onAdDismissedFullScreenContent();
        assertEquals(activity.getString(R.string.toast_video_interrupted), ShadowToast.getTextOfLatestToast());
        assertEquals(first, question());
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(item -> item.msg.contains("hint_used_skip")));
        // The countdown that the ad stopped goes on, so the question still times out.
        idleFor(11500);
        assertNotNull(endDialog());
    }

    @Test
    public void interstitialBetweenQuestionsWhenDueThenGameGoesOn() {
        PrefManager.putInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, 6, RuntimeEnvironment.getApplication());
        // Loading the first question takes the counter down to the threshold of 5.
        PrefManager.putInt(PrefManager.KEY_APP_GAME_INTERSTITIAL_COUNTER, 6, RuntimeEnvironment.getApplication());
        startGame();
        // One right answer is enough for the interstitial to appear between questions.
        tap(correctAnswer());
        assertTrue(TestSupport.loggedMessage("SHOWING [INT-"));
        // After 1600 ms the game continues with question 2.
        idleFor(1600);
        assertEquals("2", questionNumber());
        assertNull(endDialog());
    }

    @Test
    public void endAdBeforeEndDialogOfShortGame() {
        // A 0-point game against a stored record of 6.
        PrefManager.putInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, 6, RuntimeEnvironment.getApplication());
        startGame();
        tap(wrongAnswer());
        // 2100 ms covers the two-second delay, after which both the ad and the end dialog appear.
        idleFor(2100);
        assertTrue(TestSupport.loggedMessage("SHOWING [INT-"));
        assertNotNull(endDialog());
    }

    @Test
    public void endDialogSavesScoreAndShares() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Signs in first. Otherwise submitMaxScore drops the score and the leaderboard assert
        // would fail.
        PlayGamesManager.signIn(activity);
        idle();
        // The dialog is given 9 but shows and stores 8, so the argument is one more than the
        // score.
        GraphicUtils.showDialogIfNotShown(activity.getSupportFragmentManager(), GameEndDialog.newInstance(9), "dialog_game_end");
        idle();
        Dialog dialog = endDialog().requireDialog();
        assertEquals("8", dialog.<TextView>findViewById(R.id.text_today_score).getText().toString());
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG, new Locale("en")).format(new Date()),
                dialog.<TextView>findViewById(R.id.text_today_date).getText().toString());
        assertEquals(8, PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, activity));
        assertEquals(1, GameManager.getPlayedDays(activity));
        // The leaderboards client the tests are served reports each submitted score as an intent
        // extra keyed by leaderboard id.
        Intent leaderboards = PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent().getResult();
        assertEquals(8, leaderboards.getLongExtra(activity.getString(R.string.leaderboard_max_record), 0));
        // The served review library asks the Play Store for the review flow.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(item -> item.msg.contains("requestInAppReview")));

        // Share opens the social sheet. Its app button then sends the score text to that app's
        // package.
        dialog.findViewById(R.id.btn_share_today_mark).performClick();
        idle();
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sheet_share_social");
        share.requireDialog().findViewById(R.id.btn_share_whatsapp).performClick();
        idle();
        // The ACTION_SEND intent built by MessageHelper.share, carrying the score read from
        // text_today_score.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("8"));

        // Exit finishes the whole game activity, not only the dialog.
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
