package app.rate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The rate prompt's state in its own preferences file. Dates are epoch milliseconds, 0 when never
 * set.
 */
public final class RatePreferences {
    private static final String PREF_FILE_NAME = "rate_prefs";
    private static final String KEY_SHOW_ENABLED = "show_enabled";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_REMIND_DATE = "remind_date";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until the user rates or declines.
     */
    public static boolean isShowEnabled(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_ENABLED, true);
    }

    public static void setShowEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(KEY_SHOW_ENABLED, enabled).apply();
    }

    public static long getInstallDate(Context context) {
        return getPreferences(context).getLong(KEY_INSTALL_DATE, 0);
    }

    public static void setInstallDate(Context context) {
        getPreferences(context).edit().putLong(KEY_INSTALL_DATE, new Date().getTime()).apply();
    }

    public static int getLaunchTimes(Context context) {
        return getPreferences(context).getInt(KEY_LAUNCH_TIMES, 0);
    }

    public static void setLaunchTimes(Context context, int launchTimes) {
        getPreferences(context).edit().putInt(KEY_LAUNCH_TIMES, launchTimes).apply();
    }

    /**
     * 0 until "later" is pressed, so the remind interval counts as reached before that.
     */
    public static long getRemindDate(Context context) {
        return getPreferences(context).getLong(KEY_REMIND_DATE, 0);
    }

    public static void setRemindDate(Context context) {
        getPreferences(context).edit().putLong(KEY_REMIND_DATE, new Date().getTime()).apply();
    }

    /**
     * No install date is stored before the first launch is counted.
     */
    public static boolean isFirstLaunch(Context context) {
        return getInstallDate(context) == 0;
    }
}
