/*
 * Offers two help cards: one to re-enable the accessibility service and one to open an app
 * permission screen, the second hidden when TextCodec.getAllowAppIntent returns null. Each card
 * has a tutorial view whose switch plays a looping animation. onCreate creates a Handler and
 * Runnable pair per loop, toggleCard posts the first tick, and each step method reposts itself
 * every 500 ms while its view is visible. enableStep and autoStartStep hold each loop's position
 * and are shared between toggleCard and the step methods, and onDestroy removes pending ticks.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import app.util.AccessibilityUtils
import app.util.TextCodec
import com.ss.autotap.autoclicker.vclicker.R

/**
 * Covers deprecated calls used below, such as the no-argument Handler constructor.
 */
@Suppress("DEPRECATION")
class TroubleshootingActivity : BaseActivity(), View.OnClickListener {
    private lateinit var reActiveCard: ViewGroup
    private lateinit var allowAppCard: ViewGroup
    private lateinit var enableServiceView: View
    private lateinit var autoStartView: View

    private var enableHandler: Handler? = null
    private var autoStartHandler: Handler? = null
    private var enableRunnable: Runnable? = null
    private var autoStartRunnable: Runnable? = null

    /**
     * Current position in each tutorial loop; toggleCard resets it to 0 whenever its view is
     * expanded.
     */
    private var enableStep = 0
    private var autoStartStep = 0

    /**
     * True when launched with action FINISH; the re-activate button then finishes this activity
     * right after opening accessibility settings.
     */
    private var finishOnReturn = false

    /** {@inheritDoc}  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_troubleshooting)
        setTitle(R.string.troubleshooting)

        // Reads the launching intent; from the local declaration below onward, intent refers to
        // the allow-app intent instead.
        if (intent.action == "FINISH") {
            finishOnReturn = true
        }

        reActiveCard = findViewById(R.id.re_active_card)
        allowAppCard = findViewById(R.id.allow_app_card)

        enableServiceView = findViewById(R.id.enable_service_view)
        autoStartView = findViewById(R.id.auto_start_view)

        val intent = TextCodec.getAllowAppIntent(this)
        // Without an intent the allow-app button would have nothing to start, so the whole card is
        // hidden.
        if (intent == null) {
            allowAppCard.visibility = View.GONE
        }

        val reActiveTutorialButton = findViewById<View>(R.id.re_active_tutorial)
        reActiveTutorialButton.setOnClickListener(this)

        val reActiveButton = findViewById<View>(R.id.re_active_button)
        reActiveButton.setOnClickListener(this)

        val allowAppTutorialButton = findViewById<View>(R.id.allow_app_tutorial)
        allowAppTutorialButton.setOnClickListener(this)

        val allowAppButton = findViewById<View>(R.id.allow_app_button)
        allowAppButton.setOnClickListener(this)

        val enableSwitch = findViewById<Switch>(R.id.enable_switch)
        // Only creates the handler and runnable; nothing is posted until the tutorial is expanded.
        scheduleEnableService(enableSwitch)

        val autoStartSwitch = findViewById<Switch>(R.id.auto_start_switch)
        scheduleAutoStartStep(autoStartSwitch)

        // autoStartStep never changes the switch text, so this label stays throughout the
        // animation.
        if ("xiaomi".equals(Build.BRAND, ignoreCase = true)) {
            autoStartSwitch.text = getString(R.string.auto_start)
        }
    }

    /** {@inheritDoc}  */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.re_active_tutorial -> {
                toggleCard(enableServiceView, reActiveCard)
            }
            R.id.allow_app_tutorial -> {
                toggleCard(autoStartView, allowAppCard)
            }
            R.id.re_active_button -> {
                AccessibilityUtils.openAccessibilitySettings(this)
                if (finishOnReturn) {
                    finish()
                }
            }
            R.id.allow_app_button -> openAppSettings()
        }
    }

    private fun openAppSettings() {
        // ActivityNotFoundException is caught first and ignored, while any other exception retries
        // with the fallback intent; the order matters because ActivityNotFoundException is itself
        // an Exception and would otherwise reach the fallback branch.
        try {
            startActivitySafely(this, TextCodec.getAllowAppIntent(this))
        } catch (ignored: ActivityNotFoundException) {
            // do nothing
        } catch (e: Exception) {
            startActivitySafely(
                this@TroubleshootingActivity,
                TextCodec.getFallbackAllowAppIntent(this)
            )
        }
    }

    /**
     * Starts the given activity if the intent is not null.
     */
    private fun startActivitySafely(activity: Activity, intent: Intent?) {
        (intent ?: return).let { activity.startActivity(it) }
    }

    /** {@inheritDoc}  */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item acts as Back.
        onBackPressed()
        return true
    }

    /**
     * Expanding a tutorial resets its step to 0 and starts its animation loop. The first tick
     * comes after 1000 ms for the enable tutorial and after 300 ms for the auto-start tutorial.
     * Collapsing it ends the loop at its next tick; expanding it again first drops that tick.
     */
    private fun toggleCard(tutorialView: View, card: ViewGroup) {
        if (tutorialView.visibility == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(card, AutoTransition())
            tutorialView.visibility = View.GONE
        } else {
            TransitionManager.beginDelayedTransition(card, AutoTransition())
            tutorialView.visibility = View.VISIBLE
            if (tutorialView == enableServiceView) {
                enableHandler!!.removeCallbacks(enableRunnable!!)
                enableHandler!!.postDelayed(enableRunnable!!, 1000)
                enableStep = 0
            } else {
                autoStartHandler!!.removeCallbacks(autoStartRunnable!!)
                autoStartHandler!!.postDelayed(autoStartRunnable!!, 300)
                autoStartStep = 0
            }
        }
    }

    private fun scheduleEnableService(switch: Switch) {
        // Handler() binds to the calling thread's looper, here the main thread, since this runs
        // from onCreate.
        enableHandler = Handler()
        enableRunnable = Runnable { enableStep(switch) }
    }

    // Advances the enable switch tutorial animation by one step
    private fun enableStep(switch: Switch) {
        // With ticks 500 ms apart the steps run: 0 shows the view and turns the switch on, 1 turns
        // it off, 2 on, 3 waits, 4 hides the view, 5 waits hidden and wraps to 0, so one cycle
        // lasts six ticks or 3 s.
        if (enableStep == 0) {
            enableStep++
            enableServiceView.alpha = 1f
            setSwitchState(switch, true)
        } else {
            when (enableStep) {
                1 -> {
                    setSwitchState(switch, false)
                }
                2 -> {
                    setSwitchState(switch, true)
                }
                3 -> {
                    // only waits
                }
                4 -> {
                    enableServiceView.alpha = 0f
                }
                5 -> {
                    // the increment below brings it back to 0
                    enableStep = -1
                }
            }
            enableStep++
        }
        // Collapsing the card makes the view GONE, so the loop ends here without another post.
        if (enableServiceView.visibility == View.VISIBLE) {
            enableHandler!!.postDelayed(enableRunnable!!, 500)
        }
    }

    private fun scheduleAutoStartStep(switch: Switch) {
        autoStartHandler = Handler()
        autoStartRunnable = Runnable { autoStartStep(switch) }
    }

    // Advances the auto start switch tutorial animation by one step
    private fun autoStartStep(switch: Switch) {
        // Steps: 0 shows the view, 1 checks the switch, 2 and 3 wait, 4 hides the view, unchecks
        // the switch and wraps, giving a five-tick cycle of 2.5 s; unlike setSwitchState, this
        // leaves the switch text alone.
        when (autoStartStep) {
            0 -> {
                autoStartStep++
                autoStartView.alpha = 1f
            }
            1 -> {
                autoStartStep++
                switch.isChecked = true
            }
            2,
            3 -> {
                autoStartStep++
            }
            4 -> {
                autoStartStep = 0
                autoStartView.alpha = 0f
                switch.isChecked = false
            }
        }
        if (autoStartView.visibility == View.VISIBLE) {
            autoStartHandler!!.postDelayed(autoStartRunnable!!, 500)
        }
    }

    /**
     * Keeps the switch label matched to its state by showing the on or off string.
     */
    private fun setSwitchState(switch: Switch, checked: Boolean) {
        val resId: Int
        if (checked) {
            switch.isChecked = true
            resId = R.string.on
        } else {
            switch.isChecked = false
            resId = R.string.off
        }
        switch.text = getString(resId)
    }

    override fun onDestroy() {
        // Removing pending ticks keeps a posted Runnable from touching views after the activity is
        // destroyed.
        if (enableHandler != null && enableRunnable != null) {
            (enableHandler ?: return).removeCallbacks(enableRunnable ?: return)
            enableRunnable = null
            enableHandler = null
        }
        if (autoStartHandler != null && autoStartRunnable != null) {
            (autoStartHandler ?: return).removeCallbacks(autoStartRunnable ?: return)
            autoStartHandler = null
            enableRunnable = null
        }
        super.onDestroy()
    }
}
