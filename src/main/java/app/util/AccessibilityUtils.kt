/*
 * Checks whether WorkerService is among the running services and opens the system screen where the
 * user can turn it on. openAccessibilitySettings prefers a vendor intent that carries the
 * service's component name as fragment arguments. It falls back to the standard accessibility
 * settings action, and shows a toast instead of launching when neither resolves.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.`as`.WorkerService

object AccessibilityUtils {
    fun isServiceRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for up to 1000 running services; a match is any whose class name contains
        // WorkerService's full name.
        val runningServices = manager.getRunningServices(1000)
        var i = 0
        while (i < runningServices.size) {
            if (runningServices[i].service.className.contains(WorkerService::class.java.name)) return true
            i++
        }
        return false
    }

    /**
     * 打开无障碍设置
     */
    fun openAccessibilitySettings(context: Context) {
        var intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        // 如果三星需要开启展开开关页面
        val act = Intent("com.samsung.accessibility.installed_service")
        if (act.resolveActivity(context.packageManager) != null) {
            // Component string in package/class form: the app package, a slash, then
            // WorkerService's qualified name.
            val showArgs = context.packageName + "/" + WorkerService::class.java.name
            Bundle().apply {
                putString(":settings:fragment_args_key", showArgs)
                act.putExtra(":settings:fragment_args_key", showArgs)
                act.putExtra(":settings:show_fragment_args", this)
            }
            intent = act
        } else {
            // 防止当前没有拥有响应的指定的activity跳转界面,如果跳转前没有判断,app直接闪退崩溃,
            if (intent.resolveActivity(context.packageManager) == null) {
                Toast.makeText(context, R.string.missing_accessibility_settings_notice, Toast.LENGTH_SHORT).show()
                return
            }
        }
        startActivitySafely(context, intent)
    }

    fun startActivitySafely(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        context.startActivity(intent)
    }
}
