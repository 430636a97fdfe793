/*
 * Shows a tutorial screen whose step titles change with the device brand and OS version, then
 * loops a demo in which a tap marker pulses and an enable switch turns on and back off. Two pips
 * pulse forever, while a Handler reposts tick, first after 300 ms and then every 1000 ms. The step
 * counter shared by those ticks decides when the third pip pulses once and when the switch resets,
 * so one cycle lasts four ticks. onDestroy removes the runnable so the loop stops with the screen.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView

import com.ss.autotap.autoclicker.vclicker.R

class AccessibilityServiceTutorialActivity : BaseActivity() {

    lateinit var handler: Handler
    lateinit var runnable: Runnable
    var step = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accessibility_service_tutorial)
        setTitle(R.string.tutorial)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val firstCard = findViewById<View>(R.id.first_card)
        val firstSubTitle = findViewById<TextView>(R.id.first_subtitle)
        val firstSubTitleDesc = findViewById<TextView>(R.id.first_subtitle_desc)
        val firstArrow = findViewById<View>(R.id.first_arrow)
        val secondTitle = findViewById<TextView>(R.id.second_title)


        // Xiaomi puts the "more downloaded services" text on both the first subtitle and the
        // second title. On Samsung, below P only the second title changes, and below R the first
        // card and arrow are also hidden. Any other brand hides the first card and arrow.
        when {
            Build.BRAND.equals("xiaomi", ignoreCase = true) -> {
                firstSubTitle.setText(R.string.more_downloaded_services)
                firstSubTitleDesc.visibility = View.GONE
                secondTitle.setText(R.string.more_downloaded_services)
            }
            Build.BRAND.equals("samsung", ignoreCase = true) -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    secondTitle.setText(R.string.accessibility_service)
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    firstCard.visibility = View.GONE
                    firstArrow.visibility = View.GONE
                }
            }
            else -> {
                firstCard.visibility = View.GONE
                firstArrow.visibility = View.GONE
                secondTitle.setText(R.string.accessibility_service)
            }
        }

        val enableSwitch = findViewById<Switch>(R.id.enable_switch)

        val pip1 = findViewById<View>(R.id.pip1)
        animatePulse(pip1, true, null)
        val pip2 = findViewById<View>(R.id.pip2)
        animatePulse(pip2, true, null)
        val pip3 = findViewById<View>(R.id.pip3)

        handler = Handler()
        // The same runnable is posted every time, so removeCallbacks in onDestroy can cancel
        // whichever post is pending.
        runnable = Runnable { tick(pip3, enableSwitch) }

        handler.postDelayed(runnable, 300)
    }


    /**
     * Cycle from step 0: pulse pip and go to 1, then 2, then 3, and at 3 turn the switch off and
     * return to 0. The next tick, one second later, starts a new pulse, so the switch stays on for
     * roughly 2.4 s of every 4 s.
     */
    fun tick(pip: View, enableSwitch: Switch) {
        when (step) {
            0 -> {
                animatePulse(pip, false,
                    TutorialAnimationListener(
                        this,
                        pip,
                        enableSwitch
                    )
                )
                step++
            }
            3 -> {
                enableSwitch.isChecked = false
                enableSwitch.text = getString(R.string.off)
                step = 0
            }
            else -> step++
        }
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Animates scaleX and scaleY to 1.2 and alpha to 0.5 from the view's current values over 600
     * ms, and REVERSE mode plays them back. Infinite pulses loop without a listener. Otherwise
     * there is one forward pass and one reverse pass (1200 ms in all), and the listener is
     * attached to that single pulse.
     */
    fun animatePulse(view: View, infinite: Boolean, listener: Animator.AnimatorListener?) {
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.2f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.2f)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", .5f)
        val va = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder, alphaHolder)
        va.duration = 600
        if (infinite) {
            va.repeatCount = ValueAnimator.INFINITE
        } else {
            va.repeatCount = 1
            va.addListener(listener)
        }
        va.repeatMode = ValueAnimator.REVERSE
        va.start()
    }

    /**
     * Every menu item, including Up, is treated as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Without removing the pending runnable, tick would keep reposting itself and touching this
     * activity's views after it is destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }

    inner class TutorialAnimationListener(
        private val activity: AccessibilityServiceTutorialActivity,
        private val target: View,
        private val toggle: Switch
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {
            target.visibility = View.VISIBLE
        }
        /**
         * Hides the pip after the reverse pass, so it is visible only during the 1200 ms pulse.
         */
        override fun onAnimationEnd(animator: Animator) {
            target.visibility = View.INVISIBLE
        }
        override fun onAnimationCancel(animator: Animator) {}
        /**
         * With repeatCount 1 this fires once, at the 600 ms turn into the reverse pass, which is
         * when the switch flips on.
         */
        override fun onAnimationRepeat(animator: Animator) {
            toggle.isChecked = true
            toggle.text = activity.getString(R.string.on)
        }
    }
}
