package utils;

import android.os.LocaleList;

import java.util.Locale;

/**
 * LocaleList exists from API 24 on; the first entry is the user's preferred locale.
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static Locale getFirstLocale(LocaleList locales) {
        return locales.get(0);
    }
}
