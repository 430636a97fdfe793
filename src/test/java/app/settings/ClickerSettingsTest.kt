/*
 * Tests how ClickerSettings converts interval units to milliseconds, the values loadSettings
 * yields from an empty store, and the lower bound applied to the multi-target delay when it is
 * reloaded.
 */
package app.settings

import androidx.test.core.app.ApplicationProvider
import app.util.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClickerSettingsTest {
    @Test
    fun unitsToMilliseconds() {
        // Unit 0 is milliseconds, 1 is seconds and 2 is minutes. Any larger unit, such as 9, is
        // treated as minutes, so 2 gives 120000.
        assertEquals(7, ClickerSettings.toMilliseconds(7, 0))
        assertEquals(5000, ClickerSettings.toMilliseconds(5, 1))
        assertEquals(120000, ClickerSettings.toMilliseconds(2, 2))
        assertEquals(120000, ClickerSettings.toMilliseconds(2, 9))
    }

    @Test
    fun defaultsAndLowerBounds() {
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null
        MMKVUtils.init(ApplicationProvider.getApplicationContext())
        val settings = ClickerSettings(ApplicationProvider.getApplicationContext())
        settings.loadSettings()
        // Defaults from an empty store, read back through the static getters that loadSettings
        // fills.
        assertEquals(listOf(40, 1, 100, 0, 500), listOf(ClickerSettings.getTargetBaseSize(), ClickerSettings.getControllerBarSize(),
            ClickerSettings.getMultiTargetsDelay(), ClickerSettings.getMultiTargetsDelayUnit(), ClickerSettings.getMultiTargetsSwipeDuration()))
        assertEquals(listOf(100, 0, 0, 300, 10), listOf(ClickerSettings.singleTargetIntervalDelay, ClickerSettings.getSingleTargetIntervalUnit(),
            ClickerSettings.getSingleTargetStopCondition(), ClickerSettings.getSingleTargetTimeCount(), ClickerSettings.getSingleTargetCycles()))
        // A delay of -3 comes back as 1, while a swipe duration of 20 is kept unchanged.
        settings.setMultiTargetsDelay(-3)
        settings.setMultiTargetsSwipeDuration(20)
        settings.loadMultiTargetSettings()
        assertEquals(1, ClickerSettings.getMultiTargetsDelay())
        assertEquals(20, ClickerSettings.getMultiTargetsSwipeDuration())
    }
}
