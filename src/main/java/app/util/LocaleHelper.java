/*
 * Builds Locale values either from the system settings or from a comma-separated language and
 * country string.
 */
package app.util;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;
import java.util.StringTokenizer;

public final class LocaleHelper {
    public static Locale getSystemLocale() {
        // From API 24 the first entry of the default LocaleList is used; older levels fall back to
        // Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return LocaleList.getDefault().get(0);
        else return Locale.getDefault();
    }

    public static Locale parseLocale(String localeString) {
        StringTokenizer tokenizer = new StringTokenizer(localeString, ",");
        String language = null;
        String country = null;

        if (tokenizer.hasMoreTokens()) language = tokenizer.nextToken();

        // Example: "zh,CN" gives language zh and country CN, and "zh" gives country ""; tokens
        // after the second are ignored.
        if (tokenizer.hasMoreTokens()) country = tokenizer.nextToken();
        else country = "";

        return new Locale(language, country);
    }
}
