package com.evveza.trivia.manager;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;

import utils.AppUtils;

/**
 * Updates and maintains daily app features, synced by a timestamp on preferences.
 * <p>
 * If the current time has surpassed the epoch stored inside the shared preference, the next
 * daily reset is scheduled.
 */
public class DailyResetManager {

    //------ ATTRIBUTES ------
    public static final String logTag = "trivLog_DailyMgr";


    //------ METHODS ------

    /**
     * Checks if the epoch of the next daily features reset is lower than the current timestamp;
     * if the check passes, the next daily reset is scheduled.
     * @param context Context required to access shared preferences.
     * @param forceExecution {@code true} for force the execution of the reset.
     */
    public static void refreshDailyFeatures(Context context, boolean forceExecution) {
        try {
            // Epoch milliseconds at which the next daily reset is due.
            long timeToCheck = PrefManager.getLong(PrefManager.KEY_NEXT_CLEAN_DAILY_FEATURES, context);
            //Reschedule if the stored epoch is more than a day ahead
            if (timeToCheck - System.currentTimeMillis() > 86400000L) {
                // A stored time more than 24 h (86,400,000 ms) ahead is recomputed to the coming
                // local midnight before the due check below.
                scheduleNextDailyReset(context);
            }
            // The reset runs when the stored epoch is in the past, or when forced. It then
            // schedules the next day.
            if (System.currentTimeMillis() > timeToCheck || forceExecution) {
                Log.d(logTag, "Clearing daily features with force [" + forceExecution + "]...");
                scheduleNextDailyReset(context);
            } else {
                Log.d(logTag, "Daily clear not ready. Next refresh at " + AppUtils.formatTimestamp(timeToCheck));
            }

        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Get the milliseconds missing before the next daily features reset.
     * @param context Context required to access shared preferences.
     * @return Milliseconds before the next daily features reset happens, or one hour on failure.
     */
    public static long getMillisUntilDailyReset(Context context) {
        long millis = 3600000L;
        try {
            long refreshTime = PrefManager.getLong(PrefManager.KEY_NEXT_CLEAN_DAILY_FEATURES, context);
            // The result is negative when the reset is overdue. The one-hour default only survives
            // if reading the preference throws.
            millis = refreshTime - System.currentTimeMillis();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }

        return millis;
    }

    /**
     * Sets the preference with the epoch for the next daily features reset.
     */
    public static void scheduleNextDailyReset(Context context) {
        try {
            // Uses the device's default time zone, so the reset follows local midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 3);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            // For example, a call at 15:20 on the 31st gives 00:00:03 on the 1st of the next
            // month. add rolls the month and year over.
            calendar.add(Calendar.DAY_OF_MONTH, 1); //Check time at 00:00:03 for tomorrow
            PrefManager.putLong(PrefManager.KEY_NEXT_CLEAN_DAILY_FEATURES, calendar.getTimeInMillis(), context);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

}
