/*
 * Holds a process-wide context and lazily caches this app's PackageInfo. setContext must run
 * before getCachedPackageInfo or getVersionCode, because both dereference the context with !!.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.util.Log

object AppUtils {
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var context: Context? = null
    @JvmField
    var packageInfo: PackageInfo? = null

    fun getCachedPackageInfo(): PackageInfo? {
        // 防止重复加载
        if (packageInfo == null) {
            synchronized(AppUtils::class.java) {
                // A failed lookup stores null, so the next call tries again, and getVersionCode
                // then throws on the null.
                packageInfo = loadPackageInfo(context!!)
            }
        }
        return packageInfo
    }

    fun loadPackageInfo(context: Context): PackageInfo? {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            Log.e("AppUtils", "error", e)
            return null
        }
    }

    fun getVersionCode(): Int {
        return getCachedPackageInfo()!!.versionCode
    }

    fun setContext(context: Context) {
        AppUtils.context = context
    }
}
