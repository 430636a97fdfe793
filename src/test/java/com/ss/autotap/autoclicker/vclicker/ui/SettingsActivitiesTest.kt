/*
 * Checks that the single-mode, multi-mode and common settings screens show stored values, apply
 * their limits and persist edits. Each test seeds ClickerSettings, edits views, stops or leaves
 * the activity, then launches a fresh one to read the values back. MMKV storage is reinitialised
 * before each test, and the settings object is used only after that. Helpers find views by id or
 * by type and move seek bars with key events.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.settings.ClickerSettings
import app.util.MMKVUtils
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.views.PointView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivitiesTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val settings = ClickerSettings(app)

    @Before
    fun setUp() {
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the controller so a test can pause and stop it later; idling lets posted setup work
     * finish before views are read.
     */
    private fun <T : Activity> launch(c: Class<T>) = Robolectric.buildActivity(c).setup().also { idle() }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun unit(a: Activity, id: Int) = a.findViewById<Spinner>(id).selectedItemPosition

    /**
     * Collects every view of the given type depth-first; a matching view is returned without
     * searching its own children.
     */
    private fun <T> views(v: View, c: Class<T>): List<T> = if (c.isInstance(v)) listOf(c.cast(v))
        else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { views((v as ViewGroup).getChildAt(it), c) }

    /**
     * Sends one key-down to the bar, moving its progress by one key step in the key's direction.
     */
    private fun slide(bar: SeekBar, key: Int) = bar.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key))

    @Test
    fun singleModeShowsPicksAndSavesOnLeave() {
        settings.saveSingleTargetSettings(1, 5, 2, 300, 7, true)
        val c = launch(SingleModeSettingsActivity::class.java)
        val a = c.get()
        // The stored 300 appears as 00:05:00, so the duration is counted in seconds.
        assertEquals(listOf("5", "00:05:00", "7"), listOf(text(a, R.id.interval_time_edit), text(a, R.id.time_count_text), text(a, R.id.number_of_cycles_edit)))
        assertEquals(1, unit(a, R.id.time_unit_spinner))
        assertTrue(a.findViewById<RadioButton>(R.id.cycle_radio).isChecked)
        assertTrue(a.findViewById<CheckBox>(R.id.anti_detection_check).isChecked)

        a.findViewById<View>(R.id.time_count_text).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        views(dialog.window!!.decorView, NumberPicker::class.java).forEach { it.value = 0 }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Setting every picker to zero still gives one second, the shortest duration kept.
        assertEquals("00:00:01", text(a, R.id.time_count_text))
        a.findViewById<EditText>(R.id.interval_time_edit).setText("")
        a.findViewById<Spinner>(R.id.time_unit_spinner).setSelection(2)
        a.findViewById<RadioButton>(R.id.time_radio).isChecked = true
        a.findViewById<CheckBox>(R.id.anti_detection_check).isChecked = false
        // Pausing and stopping the first activity is what saves the edits that the second launch
        // reads.
        c.pause().stop()

        val b = launch(SingleModeSettingsActivity::class.java).get()
        // The cleared interval comes back as 1, while the cycle count keeps its stored 7.
        assertEquals(listOf("1", "00:00:01", "7"), listOf(text(b, R.id.interval_time_edit), text(b, R.id.time_count_text), text(b, R.id.number_of_cycles_edit)))
        assertEquals(2, unit(b, R.id.time_unit_spinner))
        assertTrue(b.findViewById<RadioButton>(R.id.time_radio).isChecked)
        assertEquals(false, b.findViewById<RadioButton>(R.id.cycle_radio).isChecked)
        assertEquals(false, b.findViewById<CheckBox>(R.id.anti_detection_check).isChecked)
    }

    @Test
    fun multiModeSavesAsTypedWithBounds() {
        val a = launch(MultiModeSettingsActivity::class.java).get()
        a.findViewById<EditText>(R.id.delay_time_edit).setText("0")
        a.findViewById<Spinner>(R.id.delay_time_unit_spinner).setSelection(1)
        // Idling lets the spinner's selection be delivered before the next edit. The second
        // activity is launched while the first is still open, so values must be stored as they are
        // typed.
        idle()
        a.findViewById<EditText>(R.id.swipe_duration_edit).setText("50")

        val b = launch(MultiModeSettingsActivity::class.java).get()
        // Typed values 0 and 50 come back as 1 and 100, because each field is held at its lower
        // bound.
        assertEquals(listOf("1", "100"), listOf(text(b, R.id.delay_time_edit), text(b, R.id.swipe_duration_edit)))
        assertEquals(1, unit(b, R.id.delay_time_unit_spinner))
    }

    @Test
    fun commonSettingsPreviewAndSaveOnStop() {
        val c = launch(CommonSettingsActivity::class.java)
        val a = c.get()
        val sizeBar = a.findViewById<SeekBar>(R.id.target_size_seek_bar)
        val barBar = a.findViewById<SeekBar>(R.id.controller_bar_seek_bar)
        assertEquals(listOf(50, 1), listOf(sizeBar.progress, barBar.progress))
        // One step left: progress 49 is size 20 + 49 * 40 / 100 = 39, shown as progress 47 next time.
        slide(sizeBar, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(39, a.findViewById<PointView>(R.id.target_preview).diameter)
        slide(barBar, KeyEvent.KEYCODE_DPAD_LEFT)
        val wrapper = a.findViewById<LinearLayout>(R.id.controller_bar_wrapper)
        // Bar progress 0 leaves a single bar preview whose play button text is 10 px.
        assertEquals(1, wrapper.childCount)
        assertEquals(10f, wrapper.getChildAt(0).findViewById<TextView>(R.id.play_button).textSize)
        c.pause().stop()

        val b = launch(CommonSettingsActivity::class.java).get()
        assertEquals(listOf(47, 0), listOf(b.findViewById<SeekBar>(R.id.target_size_seek_bar).progress, b.findViewById<SeekBar>(R.id.controller_bar_seek_bar).progress))
    }

    @Test
    fun sizeProgressConversionTruncates() {
        // Size 21 maps to progress (21 - 20) * 100 / 40 = 2 after integer division. Saving
        // progress 2 gives 20 + 2 * 40 / 100 = 20, so one unit of size is lost in the round trip.
        settings.setBarSizes(21, 2)
        val c = launch(CommonSettingsActivity::class.java)
        assertEquals(2, c.get().findViewById<SeekBar>(R.id.target_size_seek_bar).progress)
        c.pause().stop()
        settings.loadCommonSettings()
        assertEquals(20, ClickerSettings.getTargetBaseSize())
    }
}
