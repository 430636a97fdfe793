/*
 * Drives MainActivity under Robolectric. It checks the version label, the accessibility prompt
 * that appears only once, and where that prompt's two buttons lead. It also checks which menu
 * buttons each running mode disables and which screen each settings button opens. Every test
 * starts from freshly initialised MMKV storage and a controller-bar mode of zero, which is set
 * through reflection on the private static field.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.util.MMKVUtils
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.views.ControllerBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        // Both static storage handles are cleared before init runs again, so each test reads and
        // writes through handles opened for its own application.
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app)
        // No bar left open by another test: both modes off.
        ControllerBar::class.java.getDeclaredField("mode").apply { isAccessible = true }.setInt(null, 0)
    }

    /**
     * ShadowDialog keeps every dialog ever shown, so only those still showing and holding the
     * tutorial button count as the accessibility prompt.
     */
    private fun accessibilityDialogs() =
        ShadowDialog.getShownDialogs().filter { it.isShowing && it.findViewById<View>(R.id.tutorialButton) != null }

    @Test
    fun showsVersionAndAsksOnceForTheAccessibilityService() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("Ver 1.0", controller.get().findViewById<TextView>(R.id.app_version_text).text)
        // A second resume must not stack another prompt, so exactly one is expected afterwards.
        controller.pause().resume()
        assertEquals(1, accessibilityDialogs().size)
        val dialog = accessibilityDialogs()[0] as AlertDialog
        dialog.findViewById<View>(R.id.tutorialButton)!!.performClick()
        assertEquals(AccessibilityServiceTutorialActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        resolvesHere(app, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The settings screen is checked only after queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun togglesEnableOnlyTheButtonsOfTheModesThatAreOff() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val ids = intArrayOf(R.id.single_mode_settings_button, R.id.single_mode_usage_button, R.id.multi_mode_settings_button,
            R.id.multi_mode_usage_button, R.id.manage_configurations_button, R.id.common_settings_button, R.id.troubleshooting_button)
        // Encodes the enabled state as one digit per id, in array order. For example, single mode
        // on gives 0011100: both single-mode buttons, common settings and troubleshooting are off.
        fun enabled() = ids.joinToString("") { if (activity.findViewById<View>(it).isEnabled) "1" else "0" }
        assertEquals("1111111", enabled())
        activity.findViewById<View>(R.id.enable_single_mode_button).performClick()
        assertEquals("0011100", enabled())
        activity.findViewById<View>(R.id.enable_single_mode_button).performClick()
        assertEquals("1111111", enabled())
        // No saved configuration: multi mode starts with a new one, without a choice dialog.
        activity.findViewById<View>(R.id.enable_multi_mode_button).performClick()
        // With multi mode on, only the two single-mode buttons stay enabled, giving 1100000.
        assertEquals("1100000", enabled())
    }

    @Test
    fun settingsIconAndButtonsOpenTheirScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        mapOf(R.id.settings to SettingActivity::class.java, R.id.common_settings_button to CommonSettingsActivity::class.java,
            R.id.single_mode_settings_button to SingleModeSettingsActivity::class.java,
            R.id.single_mode_usage_button to SingleModeInstructionsActivity::class.java,
            R.id.multi_mode_settings_button to MultiModeSettingsActivity::class.java,
            R.id.multi_mode_usage_button to MultiModeInstructionsActivity::class.java,
            R.id.manage_configurations_button to ManageConfigurationsActivity::class.java,
            R.id.troubleshooting_button to TroubleshootingActivity::class.java).forEach { (id, screen) ->
            activity.findViewById<View>(id).performClick()
            // Each nextStartedActivity call takes that intent off the queue, so each click is
            // checked against only the activity it started.
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }
}
