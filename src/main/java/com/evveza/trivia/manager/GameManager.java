/*
 * Keeps two player statistics in preferences through PrefManager: a count of played days and the
 * best score. Every score passed to saveScore is also sent to Play Games, whether or not it beats
 * the stored record.
 */
package com.evveza.trivia.manager;

import android.app.Activity;
import android.content.Context;

import app.auth.PlayGamesManager;

public class GameManager {

    private static final String logTag = "trivLog_GameMgr";

    /**
     * Reads, adds one and writes back, so a missing key (read as 0) becomes 1. Two calls at the
     * same time can both read the same value and lose one increment.
     */
    public static void addPlayedDay(Context context) {
        int previousTimes = PrefManager.getInt(PrefManager.KEY_OVERALL_PLAYED_DAYS, context);
        int actualTimes = previousTimes + 1;

        PrefManager.putInt(PrefManager.KEY_OVERALL_PLAYED_DAYS, actualTimes, context);
    }

    public static int getPlayedDays(Context context) {
        return PrefManager.getInt(PrefManager.KEY_OVERALL_PLAYED_DAYS, context);
    }

    /**
     * The context must be an Activity because of the cast on the submit call. For example, with a
     * record of 120 a score of 150 is stored, while 90 leaves 120 in place, and both scores are
     * submitted.
     */
    public static void saveScore(Context context, int score) {
        int record = PrefManager.getInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, context);

        // New record
        if (score > record) {
            PrefManager.putInt(PrefManager.KEY_SCORE_MAXIMUM_RECORD, score, context);
        }

        // Always try to submit the score
        PlayGamesManager.submitMaxScore((Activity) context, score);
    }

}
