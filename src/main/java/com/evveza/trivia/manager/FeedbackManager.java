package com.evveza.trivia.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.evveza.trivia.R;

/**
 * Game feedback sender helper using the Google InAppReview class and the default application market
 * URL.
 */
public class FeedbackManager {

    //Attributes
    private static final String logTag = "trivLog_FeedbackMgr";

    /**
     * Opens the app listing in the Play Store application.
     * @param context Context used to launch the intent.
     */
    public static void openPlayStoreListing(Context context) {
        if (context != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(context.getResources().getString(R.string.app_url_google_play)));
                // This limits the intent to the Play Store app. If that app is missing,
                // startActivity throws, the error is logged, and nothing opens.
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
            } catch (Exception ex) {
                AnalyticsLogger.logThrowable(ex);
            }
        }
    }

    /**
     * Requests an in-app review request.
     * @param context Context used to access the Google Play services.
     */
    public static void requestInAppReview(Context context) {
        try {
            //Verify that the user has a record score above N points
            if (hasEnoughHighScore(context)) {
                //Get review manager object
                ReviewManager reviewManager = ReviewManagerFactory.create(context);
                //Request in-app review
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                // The listener runs asynchronously. The review window can only be launched from
                // there, once the ReviewInfo is ready.
                request.addOnCompleteListener(task -> onReviewInfoReady(reviewManager, context, task));
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Checks if the user has a maximum score high enough to get the review request.
     * @return {@code true} if the review request can be launched (score higher than 7).
     */
    private static boolean hasEnoughHighScore(Context context) {
        boolean status = false;

        try {
            // A record of 8 or more is needed. If reading the preference throws, no review is
            // requested.
            status = PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, context) > 7;
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return status;
    }

    /**
     * Executed when the in-app review flow is finished (regardless of the response).
     * @param task Task that concluded the flow with its own execution status.
     */
    private static void onReviewFlowComplete(Task<Void> task) {
        //Nothing to do once the flow ends
    }

    /**
     * Executed when the result from the in-app review request has been set as ready inside the task.
     * <p>
     * It is only in this callback that the in-app review window can be launched directly by the app.
     * @param reviewManager ReviewManager instance used to operate.
     * @param context Context to interact with the user through the in-app review request.
     * @param task Task that contains the response of the in-app review.
     */
    private static void onReviewInfoReady(ReviewManager reviewManager, Context context, Task<ReviewInfo> task) {
        try {
            // A failed request shows nothing and reports no error to the user.
            if (task.isSuccessful()) {
                //Obtain reviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                //Launch the in-app review flow
                Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(reviewFlow -> onReviewFlowComplete(reviewFlow));
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

}
