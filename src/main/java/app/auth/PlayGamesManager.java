/*
 * Wraps Play Games Services sign-in and gates score and achievement submission on the last sign-in
 * answer. trySilentSignIn and signIn both pass their task to keepResult, which overwrites the
 * shared authenticated flag. submitMaxScore and unlockAchievements read that flag and do nothing
 * until a successful answer has arrived. isPlayServicesAvailable is separate and can check for
 * Play services, or prompt for them, before any sign-in.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;
import com.evveza.trivia.R;
import com.evveza.trivia.manager.GameManager;
import com.evveza.trivia.manager.PrefManager;

/**
 * Play Games sign-in, leaderboard and achievement calls. The last sign-in answer is kept for the
 * process.
 */
public class PlayGamesManager {

    /**
     * Request code handed to the Play services error dialog, so its result can be told apart from
     * other activity results.
     */
    private static final int REQUEST_CODE_PLAY_SERVICES = 9000;

    /**
     * Written by the completion listener and read by each submitting call; volatile so a read on
     * another thread sees the latest answer. It starts false, so nothing is submitted before the
     * first answer.
     */
    private static volatile boolean authenticated = false;

    /**
     * When not silent and Play services are missing, the availability error dialog is shown, which
     * needs an Activity; a silent check takes any context.
     */
    public static boolean isPlayServicesAvailable(Context context, boolean silent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        if (!silent && availability.isUserResolvableError(status)) {
            availability.getErrorDialog((Activity) context, status, REQUEST_CODE_PLAY_SERVICES).show();
        }
        return false;
    }

    public static void trySilentSignIn(Activity activity) {
        // Only asks whether the player is already signed in. The answer lands in the same flag as
        // a full sign-in.
        PlayGames.getGamesSignInClient(activity).isAuthenticated()
                .addOnCompleteListener(PlayGamesManager::keepResult);
    }

    public static void signIn(Activity activity) {
        // Full sign-in, which may show the Play Games sign-in UI.
        PlayGames.getGamesSignInClient(activity).signIn()
                .addOnCompleteListener(PlayGamesManager::keepResult);
    }

    private static void keepResult(Task<AuthenticationResult> task) {
        // getResult is read only when the task succeeded, where it does not throw. A failed task
        // stores false, so a later failure clears an earlier true.
        authenticated = task.isSuccessful() && task.getResult().isAuthenticated();
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public static void submitMaxScore(Activity activity, int score) {
        // Without a sign-in the score is dropped, not queued.
        if (authenticated) {
            PlayGames.getLeaderboardsClient(activity)
                    .submitScore(activity.getString(R.string.leaderboard_max_record), score);
        }
    }

    /**
     * Reports the stored record and played days as the steps of their achievements.
     */
    public static void unlockAchievements(Activity activity) {
        if (authenticated) {
            AchievementsClient achievementsClient = PlayGames.getAchievementsClient(activity);
            achievementsClient.setSteps(activity.getString(R.string.achievement_record),
                    PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, activity));
            achievementsClient.setSteps(activity.getString(R.string.achievement_played_days),
                    GameManager.getPlayedDays(activity));
        }
    }
}
