package com.evveza.trivia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evveza.trivia.R;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.SoundManager;

import java.util.Objects;

import utils.AppUtils;

/**
 * A fragment which is responsible to create and show the game retry dialog.
 *
 */
@Deprecated
public class GameRetryDialogFragment extends DialogFragment {

    /**
     * The button handlers send only these broadcasts and do not dismiss the dialog themselves.
     * Receivers must register for these exact action strings.
     */
    public static final String GAME_TERMINATE_ACTION = "com.example.trivia.ACTION_GAME_TERMINATE";
    public static final String GAME_EXTRA_LIFE_ACTION = "com.example.trivia.ACTION_GAME_USE_EXTRA_LIFE";

    /**
     * Creates a new instance of {@link GameRetryDialogFragment}.
     *
     * @return The {@link GameRetryDialogFragment} instance
     */
    public static GameRetryDialogFragment newInstance() {
        return new GameRetryDialogFragment();
    }

    /**
     * Callback invoked when the user clicks on the 'Terminate' button.
     *
     * @param view The clicked view
     */
    private void onTerminateClicked(final View view) {
        try {
            // A failed broadcast is logged and swallowed, and the dialog stays open.
            AppUtils.sendBroadcast(getContext(), GAME_TERMINATE_ACTION);
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback invoked when the user clicks on the 'Extra life' button.
     *
     * @param view The clicked view
     */
    private void onExtraLifeClicked(final View view) {
        try {
            AppUtils.sendBroadcast(getContext(), GAME_EXTRA_LIFE_ACTION);
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback invoked when the user clicks a key. Here we specify either to consume the back key
     * or not.
     *
     * @param dialog The dialog instance
     * @param keyCode The clicked key code
     * @param event The key event instance
     * @return True if the back key was clicked or pressed; false in any other case
     */
    private static boolean isBackKey(
            final DialogInterface dialog,
            final int keyCode,
            final KeyEvent event) {
        // This returns true for both the down and up events of the back key, so neither reaches
        // the dialog's default cancel handling. Every other key passes through untouched.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state,
     *                           this is the state.
     *
     * @return Returns a new {@link Dialog} instance to be displayed.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Widgets.
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_game_retry, null);
        final Button terminate = view.findViewById(R.id.btn_game_retry_terminate);
        final Button extraLife = view.findViewById(R.id.btn_game_retry_extra_life);
        // Callbacks.
        terminate.setOnClickListener(this::onTerminateClicked);
        extraLife.setOnClickListener(this::onExtraLifeClicked);
        // Dialog builder.
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(),
                R.style.DialogStyleFullScreen);
        builder.setView(view);
        // Finish dialog.
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the outside-touch setting above, this leaves the two buttons as the only
        // choice the user can make to leave the dialog.
        dialog.setOnKeyListener(GameRetryDialogFragment::isBackKey);
        // Dialog animation.
        final Window window = dialog.getWindow();
        // This fails fast with a NullPointerException if the dialog has no window, before the
        // animation attribute is written.
        Objects.requireNonNull(window);
        window.getAttributes().windowAnimations = R.style.FadeDialogAnimation;
        // Sound effect played shortly after the dialog is created.
        new Handler(Looper.getMainLooper()).postDelayed(SoundManager::playTransitionSuccess, 200);

        // The sound posted above plays 200 ms later on the main thread whether or not the dialog
        // is still showing. It is posted again each time the dialog is recreated.
        return dialog;
    }
}
