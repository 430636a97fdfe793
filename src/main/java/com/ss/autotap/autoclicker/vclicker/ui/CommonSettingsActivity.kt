/*
 * Lets the user size the click target and the controller bar with two seek bars, preview both live
 * and save them when the screen stops. setupViews loads the stored settings and seeds the preview
 * and both bars from SettingsHelper. User drags redraw the preview, and onStop writes both values
 * back through setBarSizes. Target size maps linearly from half to one and a half times the base
 * size resource onto progress 0..100.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.SeekBar

import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.views.PointView

import app.settings.ClickerSettings

class CommonSettingsActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener {

    lateinit var targetPreview: PointView
    lateinit var settingParameters: ClickerSettings

    lateinit var controllerBarWrapper: LinearLayout
    lateinit var targetSizeSeekBar: SeekBar
    lateinit var controllerBarSeekBar: SeekBar

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_settings)

        setTitle(R.string.common_settings)

        setupViews()
    }

    /**
     * Only user drags redraw. Any seek bar other than the target one is taken to be the controller
     * bar, whose progress is used directly as the bar size.
     */
    override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
        if (fromUser) {
            if (seekBar === targetSizeSeekBar) {
                targetPreview.setTargetSize(progressToSize(progressValue))
            } else {
                showControllerBar(progressValue)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // ignore
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // ignore
    }

    /**
     * Saves on every stop, even if nothing changed, converting target progress back to a size. The
     * controller value is stored as raw progress.
     */
    public override fun onStop() {
        super.onStop()
        // save the parameters
        settingParameters
            .setBarSizes(
                progressToSize(targetSizeSeekBar.progress), controllerBarSeekBar.progress
            )
    }

    // --Private methods------------------------------------------------------------------------

    private fun setupViews() {
        // Settings are loaded before the views below read their starting values from
        // ClickerSettings.SettingsHelper.
        settingParameters = ClickerSettings(this)
        settingParameters.loadCommonSettings()

        val helper = ClickerSettings.SettingsHelper

        targetPreview = findViewById(R.id.target_preview)
        targetPreview.setTargetSize(helper.getTargetBaseSize())

        targetSizeSeekBar = findViewById(R.id.target_size_seek_bar)
        targetSizeSeekBar.progress = sizeToProgress(helper.getTargetBaseSize())
        targetSizeSeekBar.setOnSeekBarChangeListener(this)

        controllerBarSeekBar = findViewById(R.id.controller_bar_seek_bar)
        controllerBarSeekBar.progress = helper.getControllerBarSize()
        controllerBarSeekBar.setOnSeekBarChangeListener(this)

        controllerBarWrapper = findViewById(R.id.controller_bar_wrapper)
        showControllerBar(helper.getControllerBarSize())
    }

    /**
     * 0 shows the small bar, 1 the medium bar and any other value the full bar. The wrapper is
     * cleared first, so only one preview bar is ever shown.
     */
    private fun showControllerBar(size: Int) {
        val inflater = layoutInflater
        val layout = when (size) {
            0 -> inflater.inflate(R.layout.controller_bar_small, null) as LinearLayout
            1 -> inflater.inflate(R.layout.controller_bar_medium, null) as LinearLayout
            else -> inflater.inflate(R.layout.controller_bar, null) as LinearLayout
        }

        layout.orientation = LinearLayout.HORIZONTAL
        layout.alpha = 0.9f
        controllerBarWrapper.removeAllViews()
        controllerBarWrapper.addView(layout)
    }

    /**
     * Integer maths truncates. With a base of 40, min is 20 and max is 60, so size 40 gives
     * (40-20)*100/40 = 50.
     */
    private fun sizeToProgress(size: Int): Int {
        val baseSize = resources.getInteger(R.integer.target_base_size)
        val maxSize = baseSize * 3 / 2
        val minSize = baseSize / 2
        return (size - minSize) * 100 / (maxSize - minSize)
    }

    /**
     * Inverse of sizeToProgress, also truncating. With a base of 40, progress 33 gives
     * 20+33*40/100 = 33, and sizeToProgress(33) gives 32, so the slider can drift by one step when
     * the screen is reopened.
     */
    private fun progressToSize(progress: Int): Int {
        val baseSize = resources.getInteger(R.integer.target_base_size)
        val maxSize = baseSize * 3 / 2
        val minSize = baseSize / 2
        return minSize + progress * (maxSize - minSize) / 100
    }
}
