/*
 * Creates AlertDialog builders whose theme depends on the running SDK level. Below Honeycomb no
 * theme argument is passed. Otherwise getThemeId supplies it: the fixed DialogThemeRes id on API
 * 21 and 22, and 0 on every other level.
 */
package app.rate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public final class DialogCompat {

    @SuppressLint("NewApi")
    public static AlertDialog.Builder createBuilder(Context context) {
        // The two-argument constructor needs API 11, hence the lint suppression and the
        // one-argument constructor for older levels.
        if (isPreHoneycomb()) {
            return new AlertDialog.Builder(context);
        } else {
            return new AlertDialog.Builder(context, getThemeId());
        }
    }

    public static int getThemeId() {
        if (isBrokenLollipop()) {
            return DialogThemeRes.THEME;
        } else {
            return 0;
        }
    }

    public static boolean isBrokenLollipop() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isPreHoneycomb() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
}
