/*
 * Applies a language setting to a Context's resources. The setting is either "Auto", meaning the
 * system locale, or a "language,country" string parsed by LocaleHelper.parseLocale.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import app.text.StringChecks;

import java.util.Locale;

public final class LocaleUtils {

    public static void setLocale(Context context, String language) {
        // language = "Auto" || "zh" || "zh,CN"
        if (StringChecks.isBlank(language)) return;
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The configuration from getResources is modified and written back with the current
        // display metrics, so later resource lookups on this context use the chosen locale.
        config.setLocale(LocaleUtils.getLocaleByLanguage(language));
        resources.updateConfiguration(config, dm);
    }

    public static Locale getLocaleByLanguage(String language) {
        if (StringChecks.isEmpty(language)) return null;
        Locale locale;
        // Only the exact, case-sensitive string "Auto" selects the system locale; any other value
        // is parsed as language and optional country.
        if ("Auto".equals(language)) locale = LocaleHelper.getSystemLocale(); // 系统语言
        else locale = LocaleHelper.parseLocale(language); // 指定的语言
        Log.d("LanguageUtil", "getLocaleByLanguage: " + locale.getDisplayName());
        return locale;
    }
}
