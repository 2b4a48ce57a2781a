/*
 * Chooses the app's display language and applies it to a Context's resources. The language is
 * cached in a static field and backed by the KEY_APP_LANGUAGE preference. On the first run
 * applyLanguage picks Spanish or the device locale from the device's language and saves "es" or
 * "en". Later runs apply es_ES or en_US from the saved value.
 */
package com.evveza.trivia.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleManager {

    private static final String logTag = "trivLog_LocaleMgr";

    /**
     * Caches the language after the first read. While it is empty, every getLanguage call reads
     * preferences again.
     */
    private static String currentLanguage = "";

    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_SPANISH = "es";

    /**
     * A device whose default language is any of these gets Spanish on the first run.
     */
    public static final List<String> spanishRegionLanguages = Arrays.asList("es", "ca", "gl", "eu");

    /**
     * Preferences are read again only while the cache is null or empty. saveLanguage keeps the
     * cache in step with what it writes.
     */
    public static String getLanguage(Context context) {
        if(currentLanguage == null || currentLanguage.isEmpty()) {
            currentLanguage = PrefManager.getString(PrefManager.KEY_APP_LANGUAGE, context);
        }
        return currentLanguage;
    }

    /**
     * Returns the same Context it was given, since updateLocale changes resources in place. On an
     * exception the context is returned unchanged and the error is logged.
     */
    public static Context applyLanguage(Context context) {
        try {
            String language = getLanguage(context);

            // Default language setup
            if (language.isEmpty()) {
                // For example, a device whose default language is "ca" gets es_ES and the saved
                // value "es".
                if (isSpanishPreferred(context)) {
                    context = updateLocale(context, new Locale("es", "ES"));

                    // Save preference
                    saveLanguage(context,LANGUAGE_SPANISH);
                } else {
                    // Keeps the device's own locale even when it is neither English nor Spanish,
                    // but saves "en", so the next run applies en_US.
                    context = updateLocale(context, context.getResources().getConfiguration().locale);

                    // Save preference
                    saveLanguage(context,LANGUAGE_ENGLISH);
                }
            } else if (language.equals(LANGUAGE_SPANISH)) {
                // A saved value other than "es" or "en" matches no branch and leaves the locale
                // untouched.
                context = updateLocale(context, new Locale("es", "ES"));
            } else if (language.equals(LANGUAGE_ENGLISH)) {
                context = updateLocale(context, new Locale("en", "US"));
            }
        } catch(Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
        return context;
    }

    /**
     * When applyLanguage calls this the saved language is empty, so only the default locale's
     * language decides.
     */
    private static boolean isSpanishPreferred(Context context) {
        return getLanguage(context).equals(LANGUAGE_SPANISH) ||
                spanishRegionLanguages.contains(Locale.getDefault().getLanguage());
    }

    /**
     * Updates the cache before writing, so later getLanguage calls skip preferences.
     */
    public static void saveLanguage(Context context, String language) {
        currentLanguage = language;
        PrefManager.putString(PrefManager.KEY_APP_LANGUAGE, language, context);
    }

    @TargetApi(24)
    @SuppressWarnings("unused")
    private static Context createLocaleContext(Context context, Locale newLocale) {
        Configuration configuration= new Configuration(context.getResources().getConfiguration());

        configuration.setLocale(newLocale);
        context = context.createConfigurationContext(configuration);
        return context;
    }

    /**
     * Updates the locale of the context's resources in place.
     */
    private static Context updateLocale(Context context, Locale newLocale) {
        // Works on a copy of the configuration, and updateConfiguration then changes the Resources
        // shared by this context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.locale = newLocale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }
}
