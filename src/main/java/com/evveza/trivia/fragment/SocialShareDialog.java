/*
 * Shows a floating dialog with six share buttons; each one plays a click, passes a fixed app
 * package name to the ShareListener and then dismisses the dialog. The opener sets the listener
 * with setShareListener, and the package name is the only value passed back.
 */
package com.evveza.trivia.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evveza.trivia.R;
import com.evveza.trivia.graphic.GraphicUtils;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.SoundManager;

import java.util.Objects;

public class SocialShareDialog extends DialogFragment {

    /**
     * Held only in this field, not in the arguments, so it has to be set on each instance before a
     * button is tapped; with none set, the call throws inside the handler's try and is logged.
     */
    private ShareListener listener;

    public static SocialShareDialog newInstance() {
        return new SocialShareDialog();
    }

    /**
     * Replaces any listener set before.
     */
    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_social_share, null);

        LinearLayout whatsAppButton = dialogView.findViewById(R.id.btn_share_whatsapp);
        LinearLayout instagramButton = dialogView.findViewById(R.id.btn_share_instagram);
        LinearLayout tiktokButton = dialogView.findViewById(R.id.btn_share_tiktok);
        LinearLayout facebookButton = dialogView.findViewById(R.id.btn_share_facebook);
        LinearLayout twitterButton = dialogView.findViewById(R.id.btn_share_twitter);
        LinearLayout threadsButton = dialogView.findViewById(R.id.btn_share_threads);

        // Each button has its own handler; the handlers differ only in the package name they
        // report.
        whatsAppButton.setOnClickListener(this::shareWhatsApp);
        instagramButton.setOnClickListener(this::shareInstagram);
        tiktokButton.setOnClickListener(this::shareTikTok);
        facebookButton.setOnClickListener(this::shareFacebook);
        twitterButton.setOnClickListener(this::shareTwitter);
        threadsButton.setOnClickListener(this::shareThreads);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                requireActivity(),
                R.style.DialogStyleFloating);
        dialogBuilder.setView(dialogView);

        Dialog dialog = dialogBuilder.create();

        Window window = dialog.getWindow();

        // The window animation style makes the dialog slide in and out.
        Objects.requireNonNull(window).getAttributes().windowAnimations = R.style.SlideLeftRightDialogAnimation;

        return dialog;
    }

    private void shareWhatsApp(View view) {
        try {
            SoundManager.playClick();
            // The listener runs while this dialog is still shown, before the dismiss below.
            listener.onShareSelected("com.whatsapp");
            // In the same try as the listener call, so an exception from the listener skips the
            // dismiss and leaves the dialog open.
            GraphicUtils.dismissFragment(this);
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void shareInstagram(View view) {
        try {
            SoundManager.playClick();
            listener.onShareSelected("com.instagram.android");
            GraphicUtils.dismissFragment(this);
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void shareTwitter(View view) {
        try {
            SoundManager.playClick();
            listener.onShareSelected("com.twitter.android");
            GraphicUtils.dismissFragment(this);
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void shareFacebook(View view) {
        try {
            SoundManager.playClick();
            listener.onShareSelected("com.facebook.katana");
            GraphicUtils.dismissFragment(this);
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void shareTikTok(View view) {
        try {
            SoundManager.playClick();
            listener.onShareSelected("com.zhiliaoapp.musically");
            GraphicUtils.dismissFragment(this);
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    private void shareThreads(View v) {
        try {
            SoundManager.playClick();
            listener.onShareSelected("com.instagram.barcelona");
            GraphicUtils.dismissFragment(this);
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }

    /**
     * Callback to the opener; pkgName is the package of the chosen app.
     */
    public interface ShareListener {
        void onShareSelected(String pkgName);
    }
}
