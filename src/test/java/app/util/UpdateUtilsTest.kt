/*
 * Tests UpdateUtils.checkForUpdates against JSON rules that point the user to another app. rule
 * builds a single rule under the key next, with a type, a version range and a day range that
 * defaults to today. check returns only a dialog shown by that one call. assertOpensStore presses
 * the positive button and expects a market link to the rule's target.
 */
package app.util

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdateUtilsTest {
    private lateinit var activity: Activity
    /**
     * Building days from UpdateUtils.CurrentDate keeps the default window in the same format the
     * code compares against.
     */
    private val today = UpdateUtils.CurrentDate

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(activity)
    }

    /** The app is version 1. */
    private fun rule(type: Int, min: Int = 1, max: Int = 1, start: String = today, end: String = today) =
        """{"next":{"target":"com.example.next","type":$type,"minVersion":$min,"maxVersion":$max,"startDay":"$start","endDay":"$end"}}"""

    /** The dialog this check shows, if any. */
    private fun check(json: String): AlertDialog? {
        // Counting the shown dialogs first lets check ignore dialogs left by earlier checks in the
        // same test.
        val shown = ShadowDialog.getShownDialogs().size
        UpdateUtils.checkForUpdates(activity, json)
        return ShadowDialog.getShownDialogs().drop(shown).firstOrNull() as AlertDialog?
    }

    private fun assertOpensStore(dialog: AlertDialog) {
        dialog.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.example.next", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun hintOnceADayAndForcedNoticeOpenTheStore() {
        val hint = check(rule(0))!!
        assertTrue(shadowOf(hint).isCancelable)
        assertOpensStore(hint)
        // A type 0 hint is cancelable and shows at most once a day, so a second check on the same
        // day shows nothing.
        assertNull(check(rule(0)))
        // A type 1 notice is shown even after today's hint and cannot be cancelled.
        val forced = check(rule(1))!!
        assertFalse(shadowOf(forced).isCancelable)
        assertOpensStore(forced)
    }

    @Test
    fun rulesOutsideTheirWindowsOrMalformedShowNothing() {
        // Version 1 lies outside both 2..9 and 0..0, so neither rule applies.
        assertNull(check(rule(0, min = 2, max = 9)))
        assertNull(check(rule(0, min = 0, max = 0)))
        // A window entirely in the future and one entirely in the past are both skipped.
        // Unparseable JSON also shows nothing rather than throwing.
        assertNull(check(rule(0, start = "9999-01-01", end = "9999-12-31")))
        assertNull(check(rule(0, start = "2000-01-01", end = "2000-12-31")))
        assertNull(check("{\"next\": [not json"))
        // bounds are inclusive, and a hint shown on another day does not count
        MMKVUtils.put("updateHintDay", "2000-01-01")
        assertNotNull(check(rule(0)))
    }
}
