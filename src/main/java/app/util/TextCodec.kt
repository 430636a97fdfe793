package app.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.util.Locale

/**
 * Plain text and intent helpers: the app version, a seconds count as HH:MM:SS, and the screens
 * where the user lets the app start on its own.
 */
object TextCodec {
    // The auto-start (or app management) screens of the brands that have one, by brand.
    private val allowAppComponents = mapOf(
        "xiaomi" to ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        "redmi" to ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        "huawei" to ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
        "honor" to ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
        "oppo" to ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        "vivo" to ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        "samsung" to ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity")
    )

    fun getVersionName(context: Context): String {
        return AppUtils.loadPackageInfo(context)?.versionName ?: ""
    }

    fun format(seconds: Int): String {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /** The brand's screen when it resolves on this device, else null. */
    fun getAllowAppIntent(context: Context): Intent? {
        val component = allowAppComponents[Build.BRAND.lowercase(Locale.US)] ?: return null
        val intent = Intent().setComponent(component)
        return if (context.packageManager.resolveActivity(intent, 0) != null) intent else null
    }

    fun getFallbackAllowAppIntent(context: Context): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
    }
}
