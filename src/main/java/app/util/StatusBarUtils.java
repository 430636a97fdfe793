/*
 * Sets the status bar color and the light or dark tone of its icons across Android versions and
 * two vendor systems. setStatusBarStyle is the entry point: it always applies the color. For dark
 * icons on API 19 and up it picks the MIUI or Flyme path through RomUtils, or on API 23 and up the
 * platform light-status-bar flag. The vendor paths reach their settings by reflection and report
 * success as a boolean instead of throwing. Below API 21, coloring relies on a translucent status
 * bar plus StatusBarTintHelper.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.tint.StatusBarTintHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {
    /**
     * 修改魅族状态栏字体颜色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields exist only in the vendor's LayoutParams; elsewhere getDeclaredField
                // throws and the method returns false with the window unchanged.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads the static flag bit, while meizuFlags is an instance field
                // read from this window's params; OR sets the bit and AND with its complement
                // clears it.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes makes the window apply the edited params; changing the field alone
                // does not reach the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }

    /**
     * 修改MIUI状态栏字体颜色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                // The dark-mode bit comes from MIUI's own LayoutParams class, loaded by name; on
                // other systems the lookup throws and false is returned before any change.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // The second argument is always the flag and the first is either the flag or 0,
                // turning MIUI dark mode on or off.
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception ignored) {
                return result;
            }
            // On API 23 and up the platform light-status-bar flag is applied as well, or all
            // visibility flags are reset to 0 for light icons. Failures here are ignored and leave
            // the already true result.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * @param activity   需要设置的activity
     * @param stateColor 修改成的颜色
     */
    public static void setStatusBarColor(Activity activity, int stateColor) {
        // stateColor is a color resource id. On API 21 and up it is resolved and set directly on
        // the window. On API 19 and 20 the window cannot color the bar, so the bar is made
        // translucent and StatusBarTintHelper receives the resource id. Below 19 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(stateColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //使5.0之前的版本状态栏变色
            setTranslucentStatusBar(activity);
            StatusBarTintHelper tintManager = new StatusBarTintHelper(activity);
            tintManager.setTintEnabled(true);
            tintManager.setTintResource(stateColor);
        }
    }

    /**
     * 设置状态栏字体及图标颜色
     *
     * @param activity   需要设置的activity
     * @param dark       是否把状态栏字体及图标颜色设置为深色
     * @param stateColor 修改成的颜色
     */
    public static void setStatusBarStyle(Activity activity, boolean dark, int stateColor) {
        // Both branches apply the color; light icons add no flags, so icon flags already set on
        // the window remain as they were.
        if (!dark) {
            setStatusBarColor(activity, stateColor);
        } else {
            setStatusBarColor(activity, stateColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (RomUtils.isMiui()) {
                    setMiuiDarkIcon(activity, true);
                } else if (RomUtils.isFlyme()) {
                    setMeizuDarkIcon(activity, true);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //6.0以上调用原生API设置深色状态栏
                        Window window = activity.getWindow();
                        // The window must draw system bar backgrounds and drop translucency for
                        // the light-status-bar flag to show; setSystemUiVisibility then replaces
                        // every existing visibility flag with this single one.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param activity 需要设置的activity
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        // From API 21 content is laid out behind the bar and the bar color is set to 0, which is
        // fully transparent; API 19 and 20 use the translucent flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = activity.getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
