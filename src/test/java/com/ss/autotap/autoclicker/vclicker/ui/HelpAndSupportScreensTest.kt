/*
 * Robolectric tests of the instruction, tutorial, troubleshooting, settings and web page screens.
 * open sets the device brand through ShadowBuild before building an activity, because several
 * screens choose texts and cards by brand. click performs a view click, runs the main looper and
 * returns the next activity the app started, or null. resolvesHere registers a minimal ResolveInfo
 * so that an implicit intent counts as resolvable. RefusingInstrumentation throws
 * SecurityException only for the auto-start component, so the fallback path can be tested.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.app.Activity
import android.app.Instrumentation
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.settings.ClickerSettings
import app.util.MMKVUtils
import com.ss.autotap.autoclicker.vclicker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowInstrumentation
import java.time.Duration
import java.util.Locale

/** Lets the intent resolve on this device. */
fun resolvesHere(app: Context, intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
    ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "s"; name = "s"; applicationInfo = ApplicationInfo() } })

/**
 * The brand-specific auto-start screen that the troubleshooting page offers when this component is
 * present.
 */
private val MIUI_AUTO_START = ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")

/** A device whose auto-start screen refuses other apps. */
@Implements(Instrumentation::class)
class RefusingInstrumentation : ShadowInstrumentation() {
    @Implementation
    override fun execStartActivity(who: Context, thread: IBinder?, token: IBinder?, target: Activity?,
                                   intent: Intent, requestCode: Int, options: Bundle?): Instrumentation.ActivityResult? {
        // Only this component is refused; every other launch goes through the normal shadow, so it
        // is still recorded as started.
        if (intent.component == MIUI_AUTO_START) throw SecurityException()
        return super.execStartActivity(who, thread, token, target, intent, requestCode, options)
    }
}

@RunWith(RobolectricTestRunner::class)
class HelpAndSupportScreensTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null, brand: String = "google"): T {
        // Every open sets a brand, with google as the default, so a brand set by an earlier open
        // does not leak into the next screen.
        ShadowBuild.setBrand(brand)
        return Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()
    }
    private fun Activity.v(id: Int) = findViewById<View>(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = v(id).visibility == View.VISIBLE
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * nextStartedActivity removes the intent it returns, so each click sees only what that click
     * started.
     */
    private fun Activity.click(id: Int) = v(id).performClick().let { idle(0); shadowOf(app).nextStartedActivity }
    /** The animations move Robolectric's clock on unevenly, so the ticks are awaited. */
    private fun Switch.waitFor(state: String) {
        // The loop waits up to 80 steps of 100 ms, or 8 s of simulated time. The state compared is
        // the checked flag and the text, for example "true On".
        repeat(80) { if ("$isChecked $text" == state) return; idle(100) }
        fail(state)
    }

    @Test
    fun instructionScreensShowTitlesAndTheTargetAtItsSize() {
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app)
        ClickerSettings(app).setBarSizes(60, 1)
        val single = open(SingleModeInstructionsActivity::class.java)
        assertEquals("Single target mode", single.title)
        // The target's width is 60 dp times the density, truncated, which is the same conversion
        // PointView.setTargetSize uses.
        assertEquals((60 * app.resources.displayMetrics.density).toInt(), single.v(R.id.point_view).width)
        assertEquals("Multi targets mode", open(MultiModeInstructionsActivity::class.java).title)
    }

    @Test
    fun tutorialDemoSwitchTurnsOnAndOffAsTheTicksRun() {
        val tutorial = Robolectric.buildActivity(AccessibilityServiceTutorialActivity::class.java).setup()
        val switch = tutorial.get().findViewById<Switch>(R.id.enable_switch)
        switch.waitFor("true On")
        switch.waitFor("false Off")
        // After destroy, five more seconds must leave step unchanged, so the tick loop stops when
        // the screen goes away.
        val step = tutorial.destroy().get().step
        idle(5000)
        assertEquals("no tick after the screen is gone", step, tutorial.get().step)
    }

    @Test
    fun tutorialTextsFollowTheBrand() {
        val other = open(AccessibilityServiceTutorialActivity::class.java)
        // With the default brand, the first card and its arrow are hidden and the second title
        // uses the generic wording.
        assertTrue(!other.shown(R.id.first_card) && !other.shown(R.id.first_arrow))
        assertEquals("Accessibility service", other.text(R.id.second_title))
        val samsung = open(AccessibilityServiceTutorialActivity::class.java, brand = "samsung")
        assertTrue(samsung.shown(R.id.first_card) && samsung.shown(R.id.first_arrow))
        assertEquals("Installed services", samsung.text(R.id.second_title))
        val xiaomi = open(AccessibilityServiceTutorialActivity::class.java, brand = "Xiaomi")
        // For this brand the first card shows without its subtitle description, and both titles
        // use the same brand text.
        assertTrue(xiaomi.shown(R.id.first_card) && !xiaomi.shown(R.id.first_subtitle_desc))
        assertEquals("More downloaded services", xiaomi.text(R.id.first_subtitle))
        assertEquals("More downloaded services", xiaomi.text(R.id.second_title))
    }

    private fun troubleshooting(action: String? = null, brand: String = "google") = open(TroubleshootingActivity::class.java,
        Intent(app, TroubleshootingActivity::class.java).setAction(action), brand)

    @Test
    fun reActivateOpensAccessibilitySettingsAndFinishesWhenAsked() {
        // Registering the accessibility settings intent lets the click start it and be recorded.
        resolvesHere(app, Intent(ACTION_ACCESSIBILITY_SETTINGS))
        val byUser = troubleshooting()
        assertEquals(ACTION_ACCESSIBILITY_SETTINGS, byUser.click(R.id.re_active_button).action)
        // Opened by the user, the screen stays after sending the user to settings. Opened with the
        // FINISH action, it finishes itself.
        assertTrue(!byUser.isFinishing)
        val fromService = troubleshooting("FINISH")
        assertEquals(ACTION_ACCESSIBILITY_SETTINGS, fromService.click(R.id.re_active_button).action)
        assertTrue(fromService.isFinishing)
    }

    @Test
    fun allowAppCardShowsOnlyWhereTheBrandScreenResolves() {
        // Without the auto-start activity installed, the allow-app card stays hidden even for the
        // matching brand.
        assertTrue(!troubleshooting(brand = "xiaomi").shown(R.id.allow_app_card))
        shadowOf(app.packageManager).addActivityIfNotPresent(MIUI_AUTO_START)
        val activity = troubleshooting(brand = "xiaomi")
        assertTrue(activity.shown(R.id.allow_app_card))
        assertEquals("Auto start", activity.text(R.id.auto_start_switch))
        // Once the component is present, the card shows and its button launches exactly that
        // component.
        assertEquals(MIUI_AUTO_START, activity.click(R.id.allow_app_button).component)
    }

    @Test
    @Config(shadows = [RefusingInstrumentation::class])
    fun allowAppFallsBackToTheAppDetailsScreen() {
        shadowOf(app.packageManager).addActivityIfNotPresent(MIUI_AUTO_START)
        val started = troubleshooting(brand = "xiaomi").click(R.id.allow_app_button)
        // When the auto-start launch throws, the button falls back to this app's details screen,
        // addressed by a package: URI.
        assertEquals(ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:" + app.packageName, started.dataString)
    }

    @Test
    fun tutorialCardsExpandAnimateAndCollapse() {
        val activity = troubleshooting()
        val switch = activity.findViewById<Switch>(R.id.enable_switch)
        // Each tutorial header toggles its card, and the card's demo switch animates while the
        // card is open.
        activity.click(R.id.re_active_tutorial)
        assertTrue(activity.shown(R.id.enable_service_view))
        switch.waitFor("true On")
        switch.waitFor("false Off")
        activity.click(R.id.re_active_tutorial)
        assertTrue(!activity.shown(R.id.enable_service_view))
        activity.click(R.id.allow_app_tutorial)
        assertTrue(activity.shown(R.id.auto_start_view))
        // The auto-start demo switch shows the app name as its text when it turns on.
        activity.findViewById<Switch>(R.id.auto_start_switch).waitFor("true vClicker")
        activity.click(R.id.allow_app_tutorial)
        assertTrue(!activity.shown(R.id.auto_start_view))
    }

    private val store = "https://play.google.com/store/apps/details?id=" + app.packageName

    @Test
    fun settingsShowVersionOpenPrivacyPageAndShare() {
        val settings = open(SettingActivity::class.java)
        // The about item shows the version name, and the language item is hidden on this screen.
        assertEquals("1.0", settings.text(R.id.item_about_desc))
        assertTrue(!settings.shown(R.id.item_language))
        assertEquals(store, settings.click(R.id.item_share).getStringExtra(Intent.EXTRA_TEXT))
        // The intent from the privacy item is fed into the WebViewActivity it names, so the page's
        // title and URL can be checked.
        val page = open(WebViewActivity::class.java, settings.click(R.id.item_private_and_agreement))
        assertEquals("Privacy policy", page.title)
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals("https://privacy.example/policy", shadowOf(web).lastLoadedUrl)
        val bar = page.findViewById<ProgressBar>(R.id.progressBar)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 40)
        // Progress below 100 shows the bar at that value, and 100 hides it.
        assertTrue(bar.visibility == View.VISIBLE && bar.progress == 40)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        assertTrue(bar.visibility == View.GONE)
    }

    @Test
    fun feedbackMailHoldsTheDeviceInfo() {
        val mail = open(SettingActivity::class.java).click(R.id.item_feedback)
        assertEquals("mailto:feedback@mail.example", mail.dataString)
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The mail body must contain the brand, the model, the SDK level, the version name set
        // between commas, and the default language.
        listOf(Build.BRAND, Build.MODEL, "SDK " + Build.VERSION.SDK_INT, ",1.0,", Locale.getDefault().language)
            .forEach { assertTrue(it, body.contains(it)) }
    }

    @Test
    fun reviewStandInFailsSoTheMarketOpensOrElseTheWebStore() {
        val market = open(SettingActivity::class.java).click(R.id.item_review_info)
        // With activity checks off, the review item starts a market link aimed at the store app's
        // package.
        assertEquals("market://details?id=" + app.packageName + " com.android.vending", market.dataString + " " + market.`package`)
        resolvesHere(app, Intent(Intent.ACTION_VIEW, Uri.parse(store)))
        // checkActivities makes Robolectric throw when no activity matches an intent. The market
        // link then fails, and only the registered web store link can start.
        shadowOf(app).checkActivities(true)
        assertEquals(store, open(SettingActivity::class.java).click(R.id.item_review_info).dataString)
    }
}
