/*
 * Reads a JSON map of rules and shows at most one store prompt, for the first rule that applies to
 * this install. A rule applies when it has a target and a type, the version code lies within its
 * optional min and max, and today lies within its optional start and end days. Type 0 shows a
 * dismissible hint at most once per day, tracked in MMKV; type 1 shows a dialog that cannot be
 * cancelled. Any exception is logged and dropped.
 */
package app.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.google.gson.Gson
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.model.Rule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UpdateUtils {
    /**
     * Fixed when the object is first loaded, in yyyy-MM-dd form, so later comparisons use that day
     * even if the process outlives midnight.
     */
    @JvmField
    val CurrentDate =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    fun checkForUpdates(context: Context, json: String?) {
        if (TextUtils.isEmpty(json)) return
        try {
            val updateRules = Gson().fromJson<HashMap<String, Rule>>(json, RuleMapType().type)
            for ((_, rule) in updateRules) {
                if (TextUtils.isEmpty(rule.target) || rule.type == null) {
                    continue
                }
                val currentVersionCode = AppUtils.getVersionCode()
                val minVersion = rule.minVersion
                val maxVersion = rule.maxVersion
                if (minVersion != null && minVersion > currentVersionCode) {
                    continue
                } else if (maxVersion != null && maxVersion < currentVersionCode) {
                    continue
                }
                val startDay = rule.startDay
                if (startDay != null)
                    // Works as string comparison because zero-padded yyyy-MM-dd sorts the same as
                    // the calendar; a start day later than today skips the rule.
                    if (startDay > CurrentDate)
                        continue
                val endDay = rule.endDay
                if (endDay != null)
                    if (endDay < CurrentDate)
                        continue
                val type = rule.type
                if (type == 0) {
                    //update hint
                    val previousAppUpdateHintDay = MMKVUtils.getString("updateHintDay", null)
                    if (previousAppUpdateHintDay != null && CurrentDate == previousAppUpdateHintDay) {
                        continue
                    }
                    AlertDialog.Builder(context)
                        .setMessage(R.string.notice_force_update_new_app)
                        .setNegativeButton(android.R.string.cancel) { di: DialogInterface, _: Int ->
                            di.dismiss()
                        }
                        .setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
                            HelpUtils.openStore(context, rule.target)
                        }
                        .show()
                    // Saved after showing, so any later call on the same day skips this rule.
                    MMKVUtils.put("updateHintDay", CurrentDate)
                } else if (type == 1) {
                    //force update
                    AlertDialog.Builder(context)
                        .setMessage(R.string.notice_force_update_new_app)
                        .setPositiveButton(R.string.download) { _: DialogInterface?, _: Int ->
                            HelpUtils.openStore(context, rule.target)

                        }
                        .setCancelable(false)
                        .show()
                } else
                    continue
                // Reached only after a dialog is shown, so later rules are not considered.
                break
            }
        } catch (e: Exception) {
            TrackingUtils.logError("UpdateUtils", "download", e)
        }
    }
}
