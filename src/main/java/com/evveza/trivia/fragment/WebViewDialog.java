/*
 * Shows a full-screen dialog that loads the URL from its arguments into a WebView, with a loading
 * bar until the page finishes. If loading reports an error, a bundled asset page replaces the
 * content. A main-thread handler hides the bar after 5 seconds even if loading has not finished,
 * and onDestroy clears that pending callback and destroys the WebView.
 */
package com.evveza.trivia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evveza.trivia.R;
import com.evveza.trivia.manager.AnalyticsLogger;
import com.evveza.trivia.manager.SoundManager;

import java.util.Objects;

/**
 * <p>Display a {@link WebView} whose content is its parameter.
 * If there is any issue with the page, show a local page as fallback</p>
 */
public class WebViewDialog extends DialogFragment {


    private WebView webView;
    private ProgressBar loadingBar;

    /**
     * Main-looper handler that holds the loading timeout; onDestroy removes its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The URL goes into the arguments so that it survives recreation.
     */
    public static WebViewDialog newInstance(String url) {
        WebViewDialog fragment = new WebViewDialog();

        Bundle args = new Bundle();
        args.putString("uri_string", url);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Checks isAdded because the timeout can fire after the fragment is detached; any exception is
     * dropped.
     */
    private void hideLoadingBar() {
        try {
            if (isAdded()) {
                loadingBar.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    private void onCloseClicked(View view) {
        SoundManager.playClick();
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity activity = requireActivity();

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_web_view, null);

        String uriString = requireArguments().getString("uri_string");

        loadingBar = dialogView.findViewById(R.id.progressBar_page_loading);

        try {
            webView = dialogView.findViewById(R.id.web_view_layout);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the bar when any page finishes, including the fallback page.
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any reported error replaces the content with the local fallback page, whose
                    // finish then hides the bar.
                    webView.loadUrl("file:///android_asset/webview_unavailable.html");
                }
            });
            webView.loadUrl(uriString);
        }catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }

        // hide the loading bar after a timeout
        handler.postDelayed(this::hideLoadingBar, 5000);

        dialogView.findViewById(R.id.image_exit).setOnClickListener(this::onCloseClicked);

        // Uses the platform full-screen theme without a title bar.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        builder.setView(dialogView);

        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        Objects.requireNonNull(window).getAttributes().windowAnimations = R.style.SlideLeftLeftDialogAnimation;

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A null token removes every pending callback and message, so the timeout cannot run
            // after destruction.
            handler.removeCallbacksAndMessages(null);
            // Releases the WebView; any failure here, including an unassigned webView, is logged.
            webView.destroy();
        } catch (Exception e) {
            AnalyticsLogger.logThrowable(e);
        }
    }
}
