package app.rate;

import hotchemi.android.rate.R;

/**
 * Default texts of the rate dialog: the served android-rate library's strings.
 */
public final class RateStrings {
    public static final int TITLE = R.string.rate_dialog_title;
    public static final int MESSAGE = R.string.rate_dialog_message;
    public static final int POSITIVE = R.string.rate_dialog_ok;
    public static final int NEUTRAL = R.string.rate_dialog_cancel;
    public static final int NEGATIVE = R.string.rate_dialog_no;
}
