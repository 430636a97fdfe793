/*
 * Tests TargetRunner against a Robolectric WorkerService. The tests cover running placed targets
 * as dispatched gestures for a set number of cycles, removing the last target, and startSequence
 * placing stored targets and reporting when it is done. Settings are loaded from a fresh store
 * before each test. run applies a configuration with the given cycle count, starts the runner,
 * advances the main looper by a minute and returns the x of each gesture's first path point.
 */
package app.clicker

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import app.settings.ClickerSettings
import app.util.MMKVUtils
import com.ss.autotap.autoclicker.vclicker.`as`.WorkerService
import com.ss.autotap.autoclicker.vclicker.model.Configuration
import com.ss.autotap.autoclicker.vclicker.model.TargetModel
import com.ss.autotap.autoclicker.vclicker.views.ControllerBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TargetRunnerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var service: WorkerService
    private lateinit var runner: TargetRunner
    private var stops = 0
    /**
     * Counts how often the runner signals the end of a run, so a test can tell whether the stop
     * was reached and how many times.
     */
    private val callback = object : ControllerBar.StopCallback {
        override fun stop() { stops++ }
    }

    @Before
    fun setUp() {
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app)
        ClickerSettings(app).loadSettings()
        service = Robolectric.setupService(WorkerService::class.java)
        runner = TargetRunner(service, service.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
    }

    private fun run(cycles: Int): List<Int> {
        runner.setConfiguration(Configuration(0, "c", 2, 300, cycles, false), callback)
        runner.start(service)
        // A minute of simulated time is far more than a few cycles need, so the run has finished
        // by the time gestures are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        // gesturesDispatched keeps every gesture the service has sent, so the list from a later
        // call also includes the earlier runs.
        return shadowOf(service).gesturesDispatched.map { shadowOf(it.description().getStroke(0).path).points[0].x.toInt() }
    }

    @Test
    fun runsTheTargetsInOrderForTheSetCyclesThenStops() {
        runner.addClickTarget(10, 20, 100, 0)
        runner.addSwipeTarget(30, 40, 50, 60, 1, 1, 300)
        // A click at x 10 and then a swipe starting at x 30, repeated for two cycles, followed by
        // exactly one stop.
        assertEquals(listOf(10, 30, 10, 30), run(2))
        assertEquals(1, stops)
        // 0 cycles: stopped before any target
        assertEquals(4, run(0).size)
        // The list stays at 4, so nothing new was dispatched, while stops rises to 2.
        assertEquals(2, stops)
    }

    @Test
    fun removeLastOnAnEmptyListDoesNothing() {
        runner.addClickTarget(10, 20, 100, 0)
        runner.removeLastTarget()
        // The second call finds the list empty and must neither throw nor change anything.
        runner.removeLastTarget()
        assertFalse(runner.hasTargets())
    }

    private var placed = false
    private val placedCallback = object : TargetRunner.RunCallback {
        override fun onFinished() { placed = true }
    }

    @Test
    fun startSequenceAppendsTheStoredTargetsAndTellsWhenTheyArePlaced() {
        val configuration = Configuration(5, "c", 0, 300, 10, false)
        TargetRunner.saveTargets(arrayListOf(TargetModel(1, 1, 2, 3, 4, 5, 1, 6)), configuration)
        runner.addClickTarget(7, 8, 9, 0)
        runner.startSequence(configuration, placedCallback)
        // Placing the stored targets is completed on the main looper, so the callback has fired
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        // The click added by hand keeps index 0 and the stored target is appended after it. The
        // click's model carries -1 for the unused end point.
        assertEquals(listOf(TargetModel(0, 7, 8, -1, -1, 9, 0, 0), TargetModel(1, 1, 2, 3, 4, 5, 1, 6)), runner.getTargetModels())
        assertTrue(placed)
    }

    @Test
    fun startSequenceWithTargetsSavedAsNullPlacesNoneAndTellsAtOnce() {
        val configuration = Configuration(6, "c", 0, 300, 10, false)
        TargetRunner.saveTargets(null, configuration) // e.g. imported without targets
        runner.startSequence(configuration, placedCallback)
        // With nothing stored, no target is placed and the callback fires during the call, without
        // any looper idling.
        assertFalse(runner.hasTargets())
        assertTrue(placed)
    }
}
