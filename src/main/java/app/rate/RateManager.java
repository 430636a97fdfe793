/*
 * Decides when to show the rate dialog from the launch counts and dates kept in RatePreferences,
 * and shows it through RateDialogBuilder. getInstance must run before the static showIfNeeded,
 * which reads the shared instance directly. incrementLaunchCount records the install date on first
 * launch and bumps the counter. shouldShowRate then requires prompts to be enabled, enough
 * launches, enough days since install and enough days since the last reminder.
 */
package app.rate;

import android.app.Activity;
import android.content.Context;

import java.util.Date;

public final class RateManager {
    public static RateManager instance;

    public final Context context;
    public final RateConfig config;

    public int installDays;
    public int launchTimes;
    public int remindIntervalDays;
    public boolean forceShow;

    public RateManager(Context context) {
        this.config = new RateConfig();
        // Keeping the application context stops the long-lived singleton from holding the caller's
        // Activity.
        this.context = context.getApplicationContext();

        this.installDays = 10;
        this.launchTimes = 10;
        this.remindIntervalDays = 1;
        this.forceShow = false;
    }

    /**
     * Example: threshold 10 gives 864,000,000 ms, so a timestamp 9 days old returns false and one
     * 10 days old returns true; threshold 0 is true for any past timestamp.
     */
    public static boolean isOverdue(long timestamp, int threshold) {
        Date now = new Date();
        // threshold 为天数，按毫秒用 long 计算
        return now.getTime() - timestamp >= threshold * 24L * 60 * 60 * 1000;
    }

    public static boolean showIfNeeded(Activity activity) {
        // forceShow skips shouldShowRate entirely; the result reports that a show was attempted
        // even when showRateDialog then skips a finishing activity.
        boolean shouldShow = instance.forceShow || instance.shouldShowRate();
        if (shouldShow) {
            instance.showRateDialog(activity);
        }
        return shouldShow;
    }

    public static RateManager getInstance(Context context) {
        // Only the first call creates the instance, so its context fixes the application context
        // for all later callers.
        if (instance == null) {
            synchronized (RateManager.class) {
                if (instance == null) {
                    instance = new RateManager(context);
                }
            }
        }

        return instance;
    }

    public boolean isInstallTimeReached() {
        long installTimestamp = RatePreferences.getInstallDate(context);
        return isOverdue(installTimestamp, installDays);
    }

    public boolean isLaunchTimesReached() {
        return RatePreferences.getLaunchTimes(context) >= launchTimes;
    }

    public boolean isRemindIntervalReached() {
        long reminderTimestamp = RatePreferences.getRemindDate(context);
        return isOverdue(reminderTimestamp, remindIntervalDays);
    }

    public void incrementLaunchCount() {
        if (RatePreferences.isFirstLaunch(context)) {
            RatePreferences.setInstallDate(context);
        }

        int launchTimes = RatePreferences.getLaunchTimes(context);
        RatePreferences.setLaunchTimes(context, launchTimes + 1);
    }

    public RateManager setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public RateManager setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public RateManager setRemindInterval(int remindIntervalDays) {
        this.remindIntervalDays = remindIntervalDays;
        return this;
    }

    public RateManager setShowNeutralButton(boolean show) {
        this.config.setShowNeutral(show);
        return this;
    }

    public boolean shouldShowRate() {
        // The checks short-circuit left to right, so once prompts are disabled no launch count or
        // date is read.
        return RatePreferences.isShowEnabled(context) && isLaunchTimesReached() && isInstallTimeReached() && isRemindIntervalReached();
    }

    public void showRateDialog(Activity activity) {
        // A finishing activity cannot host the dialog window, so nothing is shown for it.
        if (!activity.isFinishing()) {
            RateDialogBuilder.build(activity, config).show();
        }
    }
}
