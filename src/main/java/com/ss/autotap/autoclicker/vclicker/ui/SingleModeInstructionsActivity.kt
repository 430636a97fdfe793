/*
 * Shows the single-target mode instructions: a PointView sized from the saved target base size,
 * with an image over it that pulses without end.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.widget.ImageView
import app.settings.ClickerSettings
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.views.PointView

class SingleModeInstructionsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_mode_instructions)
        setTitle(R.string.single_target_mode)
        // Sizes the preview point from the saved target base size, so the illustration follows the
        // user's setting.
        val pointView = findViewById<PointView>(R.id.point_view)
        pointView.setTargetSize(ClickerSettings.getTargetBaseSize())
        val pipView = findViewById<ImageView>(R.id.pip)
        // Raised above its siblings so the pulsing image is drawn over them.
        pipView.bringToFront()
        startPulseAnimation(pipView)
    }

    /**
     * Each property gets only an end value, so it animates from the view's current value: scale to
     * 1.2 and alpha to 0.5 over 500 ms, then back in reverse, so a full pulse takes 1000 ms and
     * repeats forever.
     */
    private fun startPulseAnimation(view: ImageView) {
        val pScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f)
        val pScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f)
        val pAlpha = PropertyValuesHolder.ofFloat("alpha", 0.5f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(view, pScaleX, pScaleY, pAlpha)
        animator.duration = 500
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.start()
    }
}
