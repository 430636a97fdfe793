/*
 * Tests when RateManager's prompt appears and what each of its buttons does. Each test clears the
 * singleton and the MMKVUtils store. state writes the launch count, the install time and an
 * optional reminder time, given in hours before now, into the rate_prefs SharedPreferences read by
 * the code under test. It writes 0 when there is no reminder.
 */
package app.rate

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import app.util.MMKVUtils
import com.ss.autotap.autoclicker.vclicker.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val hour = 3_600_000L

    @Before
    fun reset() { RateManager.instance = null; MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app) }

    private fun state(launches: Int, installedHoursAgo: Long, remindedHoursAgo: Long? = null) {
        val now = System.currentTimeMillis()
        app.getSharedPreferences("rate_prefs", 0).edit().putInt("launch_times", launches)
            .putLong("install_date", now - installedHoursAgo * hour)
            .putLong("remind_date", remindedHoursAgo?.let { now - it * hour } ?: 0).commit()
    }

    /**
     * Returns the most recently shown AlertDialog, or null if none has been shown.
     */
    private fun prompt() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()

    private fun click(which: Int) {
        prompt()!!.getButton(which).performClick()
        // Idling runs the work the click posts, such as starting the store activity or saving the
        // choice, before the test checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun promptAfterTheThresholdsAndItsThreeButtons() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A first launch on a fresh store is below the thresholds and shows nothing.
        assertNull(prompt())
        // The state is set between launches, so the next MainActivity meets the defaults and shows
        // the prompt.
        state(7, 49)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = prompt()!!
        assertEquals("Rate this app", shadowOf(dialog).title)
        assertEquals("Remind Me Later", dialog.getButton(BUTTON_NEUTRAL).text)
        click(BUTTON_NEUTRAL)
        // Remind Me Later records a reminder time, which blocks the prompt for now but leaves it
        // enabled for later.
        assertFalse(RateManager.instance.shouldShowRate())
        assertTrue(RatePreferences.isShowEnabled(app))
        RateManager.instance.showRateDialog(main)
        click(BUTTON_POSITIVE)
        // Rate opens the store page for this package through a market link, and from then on the
        // prompt is disabled.
        assertEquals("market://details?id=" + app.packageName, shadowOf(main).nextStartedActivity.dataString)
        assertFalse(RatePreferences.isShowEnabled(app))
        RatePreferences.setShowEnabled(app, true)
        RateManager.instance.showRateDialog(first)
        // After prompts are enabled again, the negative button also disables them and starts no
        // activity.
        click(BUTTON_NEGATIVE)
        assertFalse(RatePreferences.isShowEnabled(app))
        assertNull(shadowOf(first).nextStartedActivity)
    }

    @Test
    fun thresholdsOfLaunchesInstallDaysAndRemindInterval() {
        // With the thresholds set to 8 launches, 2 install days and a 2-day reminder, the checks
        // below show that each limit is inclusive.
        val rate = RateManager.getInstance(app).setLaunchTimes(8).setInstallDays(2).setRemindInterval(2)
        // Exactly 8 launches and 48 hours pass, while 7 launches or 47 hours fail.
        state(8, 48); assertTrue(rate.shouldShowRate())
        state(7, 48); assertFalse(rate.shouldShowRate())
        state(8, 47); assertFalse(rate.shouldShowRate())
        // A reminder 48 hours old has expired and allows the prompt, while one 47 hours old still
        // blocks it.
        state(8, 48, 48); assertTrue(rate.shouldShowRate())
        state(8, 48, 47); assertFalse(rate.shouldShowRate())
    }
}
