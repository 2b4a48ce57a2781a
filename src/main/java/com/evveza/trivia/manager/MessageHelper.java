package com.evveza.trivia.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evveza.trivia.R;

/**
 * Sends a text message to one chosen app: the app's Play Store link, or the day's score.
 */
public class MessageHelper {

    public static void showMessage(Context context, String pkgName) {
        String link = context.getString(R.string.app_url_google_play);
        share(context, context.getString(R.string.share_message_app, link), pkgName);
    }

    /**
     * The score is read from the dialog's text_today_score.
     */
    public static void showMessage(Context context, Dialog dialog, int messageResId, String pkgName) {
        String score = ((TextView) dialog.findViewById(R.id.text_today_score)).getText().toString();
        String link = context.getString(R.string.app_url_google_play);
        share(context, context.getString(messageResId, score, link), pkgName);
    }

    /**
     * If the app is missing, startActivity throws and the error is logged.
     */
    private static void share(Context context, String message, String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setPackage(pkgName);
            context.startActivity(intent);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }
}
