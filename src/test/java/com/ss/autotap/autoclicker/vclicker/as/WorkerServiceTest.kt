/*
 * Drives WorkerService end to end under Robolectric. A toggle on MainActivity starts the service,
 * and deliver hands the started intent to onStartCommand by hand. The service then shows a
 * controller bar and target views as accessibility overlay windows, which windows reads from the
 * shadow window manager. The shadow service records every gesture; gestures renders each one as
 * its first stroke's points and duration, for example 200,285/10 for a 10 ms tap at 200,285. A
 * test calls connect only when the service should act on commands instead of sending the user to
 * troubleshooting.
 */
package com.ss.autotap.autoclicker.vclicker.`as`

import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ListView
import android.widget.ToggleButton
import androidx.test.core.app.ApplicationProvider
import app.settings.ClickerSettings
import app.util.MMKVUtils
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.ui.MainActivity
import com.ss.autotap.autoclicker.vclicker.ui.TroubleshootingActivity
import com.ss.autotap.autoclicker.vclicker.views.ControllerBar
import com.ss.autotap.autoclicker.vclicker.views.PointView
import com.ss.autotap.autoclicker.vclicker.views.SwipeLineView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The clicker from the main screen's toggles to the gestures; the test connects the service. */
@RunWith(RobolectricTestRunner::class)
class WorkerServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var controller: ServiceController<WorkerService>
    private lateinit var service: WorkerService
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app)
        ClickerSettings(app).loadSettings()
        // The service is only created here; whether it is connected is left to each test.
        controller = Robolectric.buildService(WorkerService::class.java).create()
        service = controller.get()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    // Clears isRunning and removes any bar (mode 0) for the next test.
    @After
    fun tearDown() {
        controller.destroy()
    }

    // What the system does once it has bound the service (onServiceConnected is protected).
    private fun connect() = ReflectionHelpers.callInstanceMethod<Unit>(service, "onServiceConnected")
    /**
     * Only accessibility overlays are kept, which are the windows the service adds for the bar and
     * the targets.
     */
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE)).views
        .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY }
    /**
     * The bar is the one overlay that contains the play button.
     */
    private fun bar() = windows().first { it.findViewById<View>(R.id.play_button) != null }
    private fun tap(owner: View, id: Int) = owner.findViewById<View>(id).performClick()
    private fun toggle(id: Int) = tap(main.window.decorView, id)
    /**
     * Robolectric records startService calls instead of running them, so each toggle must be
     * followed by one deliver for the service to receive its command.
     */
    private fun deliver() = service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun gestures() = shadowOf(service).gesturesDispatched.map { gesture ->
        val stroke = gesture.description().getStroke(0)
        shadowOf(stroke.path).points.joinToString(" ") { "${it.x.toInt()},${it.y.toInt()}" } + "/" + stroke.duration
    }

    @Test
    fun singleModeTapsWhereTheTargetIsDraggedUntilItsCycles() {
        ClickerSettings(app).saveSingleTargetSettings(0, 100, 2, 300, 3, false)
        // Settings are saved before the toggle, so the bar and target are built from them.
        ClickerSettings(app).setBarSizes(40, 0)
        connect()
        toggle(R.id.enable_single_mode_button); deliver()
        assertEquals(1, ControllerBar.getMode())
        assertEquals(10f, bar().findViewById<Button>(R.id.play_button).textSize) // the small bar
        assertEquals(View.GONE, bar().findViewById<View>(R.id.save_button).visibility)
        val point = windows().filterIsInstance<PointView>().single()
        // Touching down at 0,0 and moving by 40,50 drags the target view. Its centre then becomes
        // the tap point 200,285.
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, 0f, 0f), Triple(MotionEvent.ACTION_MOVE, 40f, 50f))) {
            point.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        tap(bar(), R.id.play_button); idle(5000)
        // The configuration asks for 3 cycles, so three 10 ms taps land at the dragged point and
        // no more follow within five seconds.
        assertEquals(List(3) { "200,285/10" }, gestures())
        toggle(R.id.enable_single_mode_button); deliver()
        assertEquals(0, ControllerBar.getMode())
        // Toggling again sends mode 0, which removes the bar and the target.
        assertEquals(0, windows().size)
    }

    @Test
    fun antiDetectionSpacesTheStepsUnevenlyAndTheSetTimeEndsTheRun() {
        ClickerSettings(app).saveSingleTargetSettings(0, 100, 1, 1, 10, true)
        connect()
        toggle(R.id.enable_single_mode_button); deliver()
        val start = SystemClock.uptimeMillis()
        tap(bar(), R.id.play_button)
        val times = ArrayList<Long>()
        // Polling in 1 ms steps for up to three seconds records the time of each new gesture since
        // play.
        repeat(3000) { idle(1); if (gestures().size > times.size) times.add(SystemClock.uptimeMillis() - start) }
        // More than two gestures must occur, and the run must end within the first second, well
        // before 10 cycles at these intervals would finish.
        assertTrue(times.size > 2 && times.last() < 1000)
        // At least two different gaps between gestures show that the steps are not evenly spaced.
        assertTrue(times.zipWithNext { a, b -> b - a }.toSet().size > 1)
    }

    @Test
    fun multiModeEditsPlaysInOrderStopsAndSavesForReplayFromTheChoice() {
        // A delay of 1 in unit 1 (seconds) puts one second between steps, and each swipe lasts 200
        // ms.
        ClickerSettings(app).run { setMultiTargetsDelay(1); setMultiTargetsDelayUnit(1); setMultiTargetsSwipeDuration(200) }
        connect()
        toggle(R.id.enable_multi_mode_button); deliver() // nothing saved yet: a new configuration at once
        assertEquals(2, ControllerBar.getMode())
        // Tap, swipe and tap are added, then remove drops the last tap, leaving one tap and one
        // swipe.
        for (id in intArrayOf(R.id.add_tap_button, R.id.add_swipe_button, R.id.add_tap_button, R.id.remove_button)) tap(bar(), id)
        // The swipe is drawn as a line between two points, which together with the tap gives 1
        // line and 3 points.
        assertEquals(listOf(1, 3), listOf(windows().filterIsInstance<SwipeLineView>().size, windows().filterIsInstance<PointView>().size))
        // Play runs for 2.6 s, enough for the tap, the swipe and the next cycle's tap. Play then
        // stops the run, and the extra five seconds show that nothing more is dispatched.
        tap(bar(), R.id.play_button); idle(2600); tap(bar(), R.id.play_button); idle(5000)
        val run = listOf("160,235/10", "80,235 240,235/200", "160,235/10")
        assertEquals(run, gestures())
        tap(bar(), R.id.save_button)
        toggle(R.id.enable_multi_mode_button); deliver()
        // Once a configuration is saved, turning multi mode on again shows a choice dialog instead
        // of opening a new configuration at once.
        toggle(R.id.enable_multi_mode_button)
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.configurations_list)
        assertEquals("• Config 0", list.adapter.getItem(0))
        // Choosing the saved configuration and delivering the command restores the bar, the swipe
        // line and the three points, giving five windows.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0); deliver()
        assertEquals(5, windows().size)
        tap(bar(), R.id.play_button); idle(2600)
        // The replay dispatches the same three gestures as before, appended to the first run.
        assertEquals(run + run, gestures())
    }

    @Test
    fun closeOnTheBarRemovesItAndTurnsTheMainTogglesOff() {
        connect()
        toggle(R.id.enable_single_mode_button); deliver()
        // idle(0) runs the bar removal that close posts.
        tap(bar(), R.id.close_button); idle(0)
        assertEquals(0, ControllerBar.getMode())
        assertEquals(0, windows().size)
        assertTrue(main.findViewById<ToggleButton>(R.id.enable_single_mode_button).isChecked)
    }

    @Test
    fun commandToAServiceNotConnectedOpensTroubleshooting() {
        // Without connect, the command opens the troubleshooting screen with the FINISH action and
        // shows no bar.
        toggle(R.id.enable_single_mode_button); deliver(); idle(0)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TroubleshootingActivity::class.java.name, intent.component!!.className)
        assertEquals("FINISH", intent.action)
        assertEquals(0, ControllerBar.getMode())
    }
}
