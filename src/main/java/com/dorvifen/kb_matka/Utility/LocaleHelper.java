/*
 * Stores a chosen language code in a private preferences file and builds a context whose
 * configuration uses that language. Callers must use the context that comes back: the one passed
 * in keeps its old configuration, though Locale.setDefault changes the process-wide default
 * locale.
 */
package com.dorvifen.kb_matka.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language in the preferences and applies it to a context.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onAttach(Context context, String defaultLanguage) {
        // A stored language wins over defaultLanguage. setLocale writes the value back on every
        // attach, so the first attach stores the default.
        return setLocale(context, getPersistedData(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        // Falls back to the JVM default locale's language and writes nothing.
        return getPersistedData(context, Locale.getDefault().getLanguage());
    }

    private static Context setLocale(Context context, String language) {
        prefs(context).edit().putString(SELECTED_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // Copies the current configuration so that only its locale differs in the new context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        return prefs(context).getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("LocaleHelper", Context.MODE_PRIVATE);
    }
}
