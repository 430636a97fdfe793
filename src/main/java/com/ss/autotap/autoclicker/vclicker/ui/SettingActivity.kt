/*
 * Builds the settings screen, wiring each row of the layout to its action in onCreate. The privacy
 * row opens a WebViewActivity, feedback opens an email prefilled with device details, review asks
 * for the Play in-app review flow, share hands off to HelpUtils, and the about row shows the
 * installed version name. The language row is hidden. Review attempts are logged as a tracking
 * event whose source tells whether the in-app flow or the store page was used.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.DeviceUtils
import app.util.EmailUtils
import app.util.HelpUtils
import app.util.AppUtils
import app.util.TextCodec
import app.util.TrackingUtils
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.ss.autotap.autoclicker.vclicker.R

class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setTitle(R.string.settings)

        bindPrivacyItem()
        hideLanguageItem()
        bindReviewItem()
        bindFeedbackItem()
        showAppVersion()
        bindShareItem()
    }

    /**
     * Passes the page title and address to WebViewActivity as the title and url extras.
     */
    private fun bindPrivacyItem() {
        val item = findViewById<ConstraintLayout>(R.id.item_private_and_agreement)
        item.setOnClickListener {
            val intent = Intent(this@SettingActivity, WebViewActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.setting_item_agreement_and_privacy_name))
            intent.putExtra("url", "https://privacy.example/policy")
            startActivity(intent)
        }
    }

    private fun showAppVersion() {
        // The package info is force-unwrapped, so this screen expects loadPackageInfo to return a
        // value.
        val packageInfo = AppUtils.loadPackageInfo(this)!!
        val appVersionTv = findViewById<TextView>(R.id.item_about_desc)
        appVersionTv.text = packageInfo.versionName
    }

    private fun bindFeedbackItem() {
        findViewById<ConstraintLayout>(R.id.item_feedback).setOnClickListener {
            EmailUtils.sendEmail(this@SettingActivity, "feedback@mail.example",
                    "#" + getString(R.string.setting_item_feedback_name) + "#vClicker",
                    deviceInfo())
        }
    }

    /**
     * Builds the email body as a block set off by --- lines, holding the brand, model, SDK level,
     * version name and language on one line.
     */
    private fun deviceInfo(): String {
        return java.lang.StringBuffer()
                .append("\n").append("---").append("\n")
                .append("vClicker").append(", ")
                .append(DeviceUtils.getBrand()).append(" ")
                .append(DeviceUtils.getModel())
                .append(" （SDK ")
                .append(DeviceUtils.getSdkVersion())
                .append(",")
                .append(TextCodec.getVersionName(this))
                .append(",")
                .append(DeviceUtils.getLanguage())
                .append("）").append("\n")
                .append("---")
                .toString()
    }

    private fun hideLanguageItem() {
        findViewById<ConstraintLayout>(R.id.item_language).visibility = View.GONE
    }

    /**
     * Each tap creates a ReviewManager and requests review info. On success the in-app review is
     * launched and logged as InnerReview once that flow completes; a failed request is logged as
     * AppMarket and falls back to the store page.
     */
    private fun bindReviewItem() {
        findViewById<ConstraintLayout>(R.id.item_review_info).setOnClickListener {
            val reviewManager: ReviewManager = ReviewManagerFactory.create(this@SettingActivity)
            val requestReviewFlow = reviewManager.requestReviewFlow()
            requestReviewFlow.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    val flow: Task<Void> = reviewManager.launchReviewFlow(this@SettingActivity, reviewInfo)
                    flow.addOnCompleteListener { task: Task<Void> ->
                        Log.d(TAG, "Success ,result: " + task.result)
                        logReviewEvent("InnerReview")
                    }
                } else {
                    Log.e(TAG, "" + task.exception?.message)
                    logReviewEvent("AppMarket")
                    openAppMarket(this@SettingActivity)
                }
            }
        }
    }

    /**
     * Tries the Play Store app first by limiting the intent to its package; if starting it throws,
     * the same details page is opened as a web address, and if that also fails, only an error is
     * logged.
     */
    private fun openAppMarket(context: Context) {
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        } catch (e: Exception) {
            val appMarketUrl = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
            val fallback = Intent(Intent.ACTION_VIEW, appMarketUrl)
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(fallback)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to launch app market!")
            }
        }
    }

    private fun bindShareItem() {
        findViewById<ConstraintLayout>(R.id.item_share).setOnClickListener { HelpUtils.shareApp(this@SettingActivity) }
    }

    /**
     * Sends a review event whose source parameter records which path was taken.
     */
    private fun logReviewEvent(source: String) {
        val bundle = Bundle()
        bundle.putString("source", source)
        TrackingUtils.logEvent("review", bundle)
    }

    companion object {
        const val TAG = "SettingActivity"
    }
}
