/*
 * Tests when SplashActivity opens MainActivity and how it uses a per-day interstitial counter
 * stored in MMKV. Below a count of 3 for today, the launch waits 2000 ms and a failed load shows a
 * toast. At 3, it waits 1000 ms and shows no toast. One test injects a loaded ad through
 * reflection to check that closing it adds one to today's count.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.app.Activity
import android.os.Looper
import app.util.MMKVUtils
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Builds the counter key for the local date daysAgo days back, one day being 86,400,000 ms;
     * key(0) is today's key.
     */
    private fun key(daysAgo: Int) = "show_interstitial_times_" +
        SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis() - daysAgo * 86_400_000L))

    @Before
    fun reset() { MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app) }

    /** Opens Splash and returns the activity started after [ms]. */
    private fun openedAfter(ms: Long): String? {
        Robolectric.buildActivity(SplashActivity::class.java).create()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - 1))
        // Nothing may start at ms - 1, and the activity must start by ms, which pins the delay to
        // exactly ms.
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun belowTheCapTheFailedAdIsToldThenMainOpens() {
        assertEquals(MainActivity::class.java.name, openedAfter(2000))
        assertEquals("Ad wasn't loaded.", ShadowToast.getTextOfLatestToast())
    }

    /** An ad that loaded: shown, then closed by the user. */
    private val closedAd = object : InterstitialAd() {
        private var callback: FullScreenContentCallback? = null
        override fun getFullScreenContentCallback() = callback
        override fun setFullScreenContentCallback(callback: FullScreenContentCallback?) { this.callback = callback }
        // Calls the shown and dismissed callbacks at once, as if the user closed the ad
        // immediately.
        override fun show(activity: Activity) {
            callback!!.onAdShowedFullScreenContent()
            callback!!.onAdDismissedFullScreenContent()
        }
    }

    @Test
    fun aClosedAdCountsForTheDayThenMainOpens() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Start-up work runs first, and the ad is then placed in the private field so the delayed
        // step finds a loaded ad.
        SplashActivity::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }.set(splash, closedAd)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertEquals(1, MMKVUtils.getInt(key(0), 0))
    }

    @Test
    fun atTheCapMainOpensAfterThePlainDelay() {
        MMKVUtils.put(key(0), 3)
        assertEquals(MainActivity::class.java.name, openedAfter(1000))
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun theCapCountsTodaysInterstitialsOnly() {
        // Yesterday's key holds 3 but today's holds 2. The 2000 ms path with the toast shows that
        // only today's key is compared with the cap.
        MMKVUtils.put(key(1), 3)
        MMKVUtils.put(key(0), 2)
        assertEquals(MainActivity::class.java.name, openedAfter(2000))
        assertEquals("Ad wasn't loaded.", ShadowToast.getTextOfLatestToast())
    }
}
