/*
 * Starts the application with MMKVUtils and AppUtils cleared. It checks that mmkv stays null while
 * prefs is set, that the version code is 1, and that a value written through MMKVUtils survives
 * dropping prefs and calling init again.
 */
package com.ss.autotap.autoclicker.vclicker

import app.util.AppUtils
import app.util.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClickerApplicationTest {
    @Test
    fun startFallsBackToPreferencesThatSurviveANewRead() {
        val app = RuntimeEnvironment.getApplication()
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; AppUtils.context = null; AppUtils.packageInfo = null
        app.onCreate()
        assertNull(MMKVUtils.mmkv)
        assertNotNull(MMKVUtils.prefs)
        assertEquals(1, AppUtils.getVersionCode())
        MMKVUtils.put("launches", 3)
        MMKVUtils.prefs = null
        // Re-initialising reads the same SharedPreferences, which proves the value was persisted
        // and not only held in memory.
        MMKVUtils.init(app)
        assertEquals(3, MMKVUtils.getInt("launches", 0))
    }
}
