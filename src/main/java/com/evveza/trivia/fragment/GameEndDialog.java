/*
 * Shows a full-screen dialog at the end of a game. It derives the score from the played-round
 * count in its arguments, records the played day and the score through GameManager, shows the
 * score with today's date, and plays a success sound shortly after creation. Back keys and outside
 * touches cannot close it: the exit button finishes the host activity, and the share button opens
 * a SocialShareDialog whose choice comes back through onShareSelected.
 */
package com.evveza.trivia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evveza.trivia.R;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.FeedbackManager;
import com.evveza.trivia.manager.GameManager;
import com.evveza.trivia.manager.LocaleManager;
import com.evveza.trivia.manager.MessageHelper;
import com.evveza.trivia.manager.SoundManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class GameEndDialog extends DialogFragment implements SocialShareDialog.ShareListener {

    /**
     * Registers this dialog as the listener, so the chosen package name comes back to
     * onShareSelected.
     */
    private void onShareTodayClicked(View v) {
        try {
            SoundManager.playClick();

            SocialShareDialog shareFragment = SocialShareDialog.newInstance();

            shareFragment.setShareListener(this);

            GraphicUtils.showDialogIfNotShown(getParentFragmentManager(), shareFragment, "sheet_share_social");
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void onExitClicked(View view) {
        try {
            SoundManager.playClose();

            // Finishes the host activity, not just this dialog, so exiting leaves the game screen.
            requireActivity().finish();

            GraphicUtils.transitionFadeOutMedium(getContext());
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Returning true for the back key consumes it, so back cannot dismiss the dialog; other keys
     * fall through.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Stores the round count in the arguments so that it survives fragment recreation.
     */
    public static GameEndDialog newInstance(int roundCount) {
        GameEndDialog fragment = new GameEndDialog();

        Bundle args = new Bundle();
        args.putInt("played_rounds", roundCount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onShareSelected(String pkgName) {
        // Shows the score share message for the chosen package name, then logs the share
        // asynchronously.
        MessageHelper.showMessage(getContext(), requireDialog(), R.string.share_message_score, pkgName);
        AnalyticsLogger.logShareMarkAsync(getContext(), pkgName);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity activity = requireActivity();

        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_game_end, null);

        // The score is one less than the rounds played; for example, 8 rounds give a score of 7.
        int score = requireArguments().getInt("played_rounds") - 1;

        ((TextView) dialogView.findViewById(R.id.text_today_score)).setText(String.valueOf(score));

        // Runs each time the dialog is created, recording the day and then the score.
        GameManager.addPlayedDay(getContext());
        GameManager.saveScore(getContext(),score);

        TextView dateTextView = dialogView.findViewById(R.id.text_today_date);
        Date date = Calendar.getInstance().getTime();
        // Formats today's date in long style, using a Locale built from LocaleManager.getLanguage
        // rather than the device default.
        dateTextView.setText(
                DateFormat
                        .getDateInstance(
                                DateFormat.LONG,
                                new Locale(LocaleManager.getLanguage(getContext())))
                        .format(date));

        Button shareButton = dialogView.findViewById(R.id.btn_share_today_mark);
        shareButton.setOnClickListener(this::onShareTodayClicked);

        Button exitButton = dialogView.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this::onExitClicked);

        // A score of 7 or more, that is at least 8 played rounds, requests an in-app review.
        if(score >= 7) {
            FeedbackManager.requestInAppReview(getContext());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyleFullScreen);

        builder.setView(dialogView);

        Dialog dialog = builder.create();

        // Together with the back-key listener, this leaves the exit button as the way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(GameEndDialog::isBackKey);

        Window window = dialog.getWindow();

        Objects.requireNonNull(window).getAttributes().windowAnimations = R.style.FadeDialogAnimation;

        // The success sound plays 200 ms after the dialog is built.
        new Handler(Looper.getMainLooper()).postDelayed(SoundManager::playNotificationSuccess, 200);

        return dialog;
    }
}
