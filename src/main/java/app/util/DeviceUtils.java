/*
 * Static accessors for device facts: the country from the context's resource configuration, the
 * language from the default Locale, and the brand, model and SDK level from Build.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class DeviceUtils {
    // 获取国家/地区
    public static String getCountry(Context context) {
        // A null context yields an empty country instead of an exception.
        if (context == null) return "";
        return context.getResources().getConfiguration().locale.getCountry();
    }

    // 获取手机品牌
    public static String getBrand() {
        return Build.BRAND;
    }

    // 获取手机语言
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // 获取手机型号
    public static String getModel() {
        return Build.MODEL;
    }

    // 获取SDK版本
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
