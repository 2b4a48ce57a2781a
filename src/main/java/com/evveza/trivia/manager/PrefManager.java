/*
 * Wraps the default SharedPreferences with typed getters and setters. Any exception is caught and
 * sent to AnalyticsLogger.logThrowable. Getters return a fixed default (false, 0, 0L, "" or an
 * empty set) when the key is missing or reading fails. Setters commit with apply. knownKeys lists
 * every key the app still uses, and removeDeprecatedKeys deletes anything else. dumpPreferences
 * writes all entries to a text file.
 */
package com.evveza.trivia.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PrefManager {

    private static final String logTag = "trivLog_PrefMgr";

    public static final String KEY_APP_VERSION_CODE = "pref_key_app_version_code";
    public static final String KEY_APP_SOUND_ENABLED = "pref_key_app_sound_enabled";
    public static final String KEY_APP_LANGUAGE = "pref_key_app_language";
    public static final String KEY_APP_ONBOARDING_DONE = "pref_key_app_onboarding_done";
    public static final String KEY_NEXT_CLEAN_DAILY_FEATURES = "pref_key_next_clean_daily_features";
    public static final String KEY_OVERALL_PLAYED_DAYS = "pref_key_overall_played_days";
    public static final String KEY_SCORE_MAXIMUM_RECORD = "pref_key_score_maximum_record";
    public static final String KEY_APP_GAME_INTERSTITIAL_COUNTER = "pref_key_app_game_interstitial_counter";

    /**
     * A key constant that is not added here is deleted by removeDeprecatedKeys on its next run.
     */
    private final static ArrayList<String> knownKeys = new ArrayList<String>() {{
        add(KEY_APP_VERSION_CODE);
        add(KEY_APP_SOUND_ENABLED);
        add(KEY_APP_LANGUAGE);
        add(KEY_APP_ONBOARDING_DONE);
        add(KEY_NEXT_CLEAN_DAILY_FEATURES);
        add(KEY_OVERALL_PLAYED_DAYS);
        add(KEY_SCORE_MAXIMUM_RECORD);
        add(KEY_APP_GAME_INTERSTITIAL_COUNTER);
    }};

    public static boolean getBoolean(String key, Context context) {
        boolean value = false;
        try {
            SharedPreferences preferences = getPreferences(context);
            // A key stored as another type makes the read throw. The catch then returns false, the
            // same result as a missing key.
            value = preferences.getBoolean(key, false);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
        return value;
    }

    public static int getInt(String key, Context context) {
        int value = 0;
        try {
            SharedPreferences preferences = getPreferences(context);
            value = preferences.getInt(key, 0);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
        return value;
    }

    public static Set<String> getStringSet(String key, Context context) {
        Set<String> set = new HashSet<>();

        try {
            SharedPreferences sharedPreferences = getPreferences(context);
            // The copy lets callers change the returned set without touching the instance that
            // SharedPreferences holds.
            set = new HashSet<>(sharedPreferences.getStringSet(key, new HashSet<String>()));
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
        return set;
    }

    public static long getLong(String key, Context context) {
        long value = 0;
        try {
            SharedPreferences preferences = getPreferences(context);
            value = preferences.getLong(key, 0);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
        return value;
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key gives "", and LocaleManager treats that as "no language chosen yet".
     */
    public static String getString(String key, Context context) {
        String value = "";
        try {
            SharedPreferences preferences = getPreferences(context);
            value = preferences.getString(key, "");
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
        return value;
    }

    /**
     * Needed to tell a missing key from a stored default, since getInt returns 0 in both cases.
     */
    public static boolean containsKey(Context context, String key) {
        boolean exists = false;
        try {
            SharedPreferences sharedPreferences = getPreferences(context);
            exists = sharedPreferences.contains(key);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
        return exists;
    }

    /**
     * Each unknown key gets its own editor and apply. For example, a stored "old_flag" is removed,
     * while the eight keys in knownKeys stay.
     */
    public static void removeDeprecatedKeys(Context context) {
        try {
            SharedPreferences preferences = getPreferences(context);
            Map<String, ?> keys = preferences.getAll();

            for(String key : keys.keySet()) {
                if (!knownKeys.contains(key)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove(key);
                    editor.apply();
                }
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * apply changes the in-memory values at once and writes to disk in the background, so the
     * caller gets no success result.
     */
    public static void putBoolean(String key, boolean value, Context context) {
        try {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);

            editor.apply();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    public static void putInt(String key, int value, Context context) {
        try {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);

            editor.apply();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    public static void putStringSet(String key, Set<String> value, Context context) {
        try {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(key, value);

            editor.apply();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    public static void putLong(String key, long value, Context context) {
        try {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);

            editor.apply();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Unlike the other methods, exceptions from getPreferences or getAll are not caught here.
     * Write errors only print a stack trace.
     */
    public static void dumpPreferences(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        Map<String, ?> keys = sharedPreferences.getAll();

        // FileWriter opens without append, so each dump replaces the previous file.
        File file = new File(context.getFilesDir(), "testPreferencesMapStoredFile");
        try (BufferedWriter w = new BufferedWriter(new FileWriter(file))) {
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                // Each entry becomes one "key:value" line, with the value in its toString form.
                w.write(entry.getKey() + ":" +
                        entry.getValue());
                w.newLine();
            }
            w.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value, Context context) {
        try {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);

            editor.apply();
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }
}
