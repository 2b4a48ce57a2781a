package com.evveza.trivia.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.evveza.trivia.BuildConfig;
import com.evveza.trivia.R;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.FeedbackManager;
import com.evveza.trivia.manager.LocaleManager;
import com.evveza.trivia.manager.MessageHelper;
import com.evveza.trivia.manager.SoundManager;

import java.util.Objects;

import utils.AppUtils;

/**
 * Displays the options present in the Settings section.
 *
 */
public class SettingsDialogFragment extends DialogFragment implements SocialShareDialog.ShareListener {

    /**
     * This is sent only after the new language has been saved, so receivers see the stored value
     * when they react.
     */
    public static final String LANGUAGE_SWITCHED_ACTION =
            "example.quizdev.trivia.action.ACTION_LANGUAGE_SWITCHED";

    /**
     * Callback invoked when the user clicks the 'Share' button.
     *
     * @param view The clicked view
     */
    private void onShareClicked(final View view) {
        try {
            SoundManager.playClick();
            // Show the social share dialog.
            final SocialShareDialog socialShareDialog = SocialShareDialog.newInstance();
            socialShareDialog.setShareListener(this);
            // The tag names the share sheet in the parent fragment manager. The listener is
            // attached to this instance before it is shown.
            GraphicUtils.showDialogIfNotShown(getParentFragmentManager(), socialShareDialog,
                "sheet_share_social");
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback invoked when the user toggles the 'Sound' option.
     *
     * @param checkBox The check box which has been interacted with
     * @param view The clicked view
     */
    private void onAudioToggled(final AppCompatCheckBox checkBox, final View view) {
        try {
            // A CheckBox toggles itself before it calls its click listener, so this is already the
            // new state.
            boolean isChecked = checkBox.isChecked();
            // The setting is stored before SoundManager.init runs again, so the re-init happens
            // with the new value in place.
            SoundManager.setSoundEnabled(getContext(), isChecked);
            SoundManager.init(getContext());
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback invoked when the user clicks on the 'Rate the app' button.
     *
     * @param view The clicked view
     */
    private void onRateClicked(final View view) {
        try {
            SoundManager.playClick();
            FeedbackManager.openPlayStoreListing(getContext());
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback invoked when the user clicks on the 'Privacy policy' button.
     *
     * @param view The clicked view
     */
    private void onPrivacyClicked(final View view) {
        try {
            SoundManager.playClick();
            final String url = getResources().getString(R.string.app_url_privacy_policy);
            AppUtils.openUrl(getContext(), url);
            // The dialog is dismissed after the URL is launched. The allowing-state-loss variant
            // avoids an IllegalStateException if the activity has already saved its state by then.
            dismissAllowingStateLoss();
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback invoked when the user clicks on the 'EULA' button.
     *
     * @param view The clicked view
     */
    private void onEulaClicked(final View view) {
        try {
            SoundManager.playClick();
            final String url = getResources().getString(R.string.app_url_eula);
            AppUtils.openUrl(getContext(), url);
            dismissAllowingStateLoss();
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Creates a new instance of {@link SettingsDialogFragment}.
     *
     * @return The {@link SettingsDialogFragment} instance
     */
    public static SettingsDialogFragment newInstance() {
        return new SettingsDialogFragment();
    }

    /**
     * Callback invoked when the user clicks on the 'English' button. The app language swaps to
     * English.
     *
     * @param view The clicked view
     */
    private void onEnglishClicked(final View view) {
        try {
            // The language code is saved before the broadcast goes out, so any receiver reading it
            // gets the new one. The Spanish handler keeps the same order.
            LocaleManager.saveLanguage(getContext(), LocaleManager.LANGUAGE_ENGLISH);
            AppUtils.sendBroadcast(getContext(), LANGUAGE_SWITCHED_ACTION);
            dismissAllowingStateLoss();
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback invoked when the user clicks on the 'Spanish' button. The app language swaps to
     * Spanish.
     *
     * @param view The clicked view
     */
    private void onSpanishClicked(final View view) {
        try {
            LocaleManager.saveLanguage(getContext(), LocaleManager.LANGUAGE_SPANISH);
            AppUtils.sendBroadcast(getContext(), LANGUAGE_SWITCHED_ACTION);
            dismissAllowingStateLoss();
        } catch (final Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param target A string indicating the selected share target
     */
    @Override
    public void onShareSelected(final String target) {
        // The target string is shown as it is, then logged asynchronously.
        MessageHelper.showMessage(getContext(), target);
        AnalyticsLogger.logShareAsync(getContext(), target);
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
    public Dialog onCreateDialog( final Bundle savedInstanceState ) {
        // Root view.
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_settings, null);
        // Callbacks.
        view.<Button>findViewById(R.id.btn_lang_en).setOnClickListener(this::onEnglishClicked);
        view.<Button>findViewById(R.id.btn_lang_es).setOnClickListener(this::onSpanishClicked);
        view.<ImageButton>findViewById(R.id.btn_share_app).setOnClickListener(this::onShareClicked);
        AppCompatCheckBox checkBox = view.findViewById(R.id.checkBox_audio);
        // Sound effect default state.
        checkBox.setChecked(SoundManager.isSoundEnabled());
        // A click listener fires only on user taps, which keeps programmatic state changes out of
        // onAudioToggled.
        checkBox.setOnClickListener(v -> onAudioToggled(checkBox, v));
        view.<ImageButton>findViewById(R.id.btn_rate_app).setOnClickListener(this::onRateClicked);
        view.<TextView>findViewById(R.id.text_privacy).setOnClickListener(this::onPrivacyClicked);
        view.<TextView>findViewById(R.id.text_eula).setOnClickListener(this::onEulaClicked);
        view.<TextView>findViewById(R.id.text_version).setText("v" + BuildConfig.VERSION_NAME);
        // Dialog builder.
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(),
                R.style.DialogStyleFloating);
        builder.setView(view);
        // Finish dialog.
        final Dialog dialog = builder.create();
        // Unlike the retry dialog, a tap outside closes the settings dialog.
        dialog.setCanceledOnTouchOutside(true);
        // Dialog animation.
        final Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.getAttributes().windowAnimations = R.style.SlideLeftRightDialogAnimation;

        return dialog;
    }
}
