package com.dorvifen.kb_matka.Utility;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Reads the locale that the resources' configuration is using.
 */
public class LocaleManager {

    public static Locale getLocale(Resources res) {
        // From API 24 the configuration holds a locale list; its first entry is the primary one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return res.getConfiguration().getLocales().get(0);
        }
        return res.getConfiguration().locale;
    }
}
