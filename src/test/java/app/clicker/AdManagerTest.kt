/*
 * Robolectric tests of the banner ad flow. The first test builds MainActivity on a freshly
 * initialised MMKVUtils store. It checks that the remote-config defaults apply, that an AdView
 * with the default unit id is the first child of adViewContainer without hiding the single-mode
 * toggle, and that the container is gone after destroy. The second test resets AdManager's
 * per-process retry flag, loads two banners into a bare activity and counts the load failures each
 * one reports.
 */
package app.clicker

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.util.MMKVUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    @Test
    fun mainShowsTheBannerFromTheDefaultsAndRemovesItOnDestroy() {
        val app = RuntimeEnvironment.getApplication()
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertEquals(3L, main.firebaseRemoteConfig.getLong("show_interstitial_times_per_day"))
        assertTrue(main.firebaseRemoteConfig.getBoolean("should_reload_ads"))
        val banner = main.findViewById<FrameLayout>(R.id.adViewContainer).getChildAt(0) as AdView
        assertEquals("placeholder-banner-ad-unit", banner.adUnitId)
        // getGlobalVisibleRect returns false for a view that is off screen or fully clipped, so
        // this confirms the banner does not push the toggle out of view.
        assertTrue(main.findViewById<View>(R.id.enable_single_mode_button).getGlobalVisibleRect(Rect()))
        controller.destroy()
        assertNull(main.findViewById(R.id.adViewContainer))
    }

    @Test
    fun aFailedLoadIsRetriedOncePerProcess() {
        // reloaded is a static field, so setBoolean(null, …) writes it with no instance. It is
        // cleared so the result does not depend on which test ran first in the process.
        AdManager::class.java.getDeclaredField("reloaded").apply { isAccessible = true }.setBoolean(null, false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.adViewContainer })
        // FirebaseRemoteConfig.getInstance needs a FirebaseApp, and loadBanner reads its settings
        // from this config.
        FirebaseApp.initializeApp(activity)
        val config = FirebaseRemoteConfig.getInstance()
        config.setDefaultsAsync(R.xml.remote_config_defaults)
        // The first banner fails, is retried once and fails again, giving 2. The second banner's
        // failure is not retried because the process has already used its retry, giving 1.
        assertEquals(listOf(2, 1), List(2) { i ->
            AdManager.loadBanner(activity, config)
            // Each loadBanner call adds another AdView to the same container, so banner i is child
            // i.
            val banner = activity.findViewById<FrameLayout>(R.id.adViewContainer).getChildAt(i) as AdView
            // A one-element array lets the anonymous listener increment a count that the lambda
            // then returns.
            val failures = intArrayOf(0)
            val retry = banner.adListener
            banner.adListener = object : AdListener() {
                // Each failure is counted and then passed on to the listener AdManager installed,
                // so AdManager's own retry logic still runs.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) { failures[0]++; retry.onAdFailedToLoad(loadAdError) }
            }
            // Idling the main looper lets the failed load, and any reload it starts, finish before
            // the count is read.
            shadowOf(Looper.getMainLooper()).idle()
            failures[0]
        })
    }
}
