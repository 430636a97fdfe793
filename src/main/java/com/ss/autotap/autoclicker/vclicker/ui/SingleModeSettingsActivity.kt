/*
 * Shows the single-target clicker settings and saves them each time the screen stops. onCreate
 * builds the views through initViews, which loads the stored values and copies them into the
 * interval field, time unit spinner, stop condition panel and anti-detection box. onStop reads
 * those widgets back, clamps the interval through parseInterval and passes everything to
 * saveSingleTargetSettings in one call, so leaving the screen is what saves it.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import app.settings.ClickerSettings
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.views.StopConditionPanel

class SingleModeSettingsActivity : BaseActivity() {
    private lateinit var intervalTimeEdit: EditText
    private lateinit var timeUnitSpinner: Spinner
    private lateinit var stopConditionPanel: StopConditionPanel
    private lateinit var antiDetectionCheck: CheckBox
    /**
     * Created in initViews; both the load and the save in onStop go through this one instance.
     */
    private lateinit var settingParameters: ClickerSettings

    /** {@inheritDoc}  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_mode_settings)
        setTitle(R.string.single_target_mode_settings)

        initViews()
    }

    private fun initViews() {

        settingParameters = ClickerSettings(this)
        settingParameters.loadSingleTargetSettings()

        // Field values are read from SettingsHelper, not from settingParameters; the load call
        // above runs before any of them.
        val clickerSettings = ClickerSettings.SettingsHelper

        intervalTimeEdit = findViewById(R.id.interval_time_edit)
        intervalTimeEdit.setText(clickerSettings.singleTargetIntervalDelay.toString())

        timeUnitSpinner = findViewById(R.id.time_unit_spinner)
        // The stored unit is used directly as a spinner position, and onStop saves
        // selectedItemPosition, so unit values and the spinner's item order must stay aligned.
        timeUnitSpinner.setSelection(clickerSettings.getSingleTargetIntervalUnit())

        stopConditionPanel = findViewById(R.id.stop_condition_panel)
        stopConditionPanel.restoreStopCondition(
            clickerSettings.getSingleTargetStopCondition(),
            clickerSettings.getSingleTargetTimeCount(),
            clickerSettings.getSingleTargetCycles()
        )

        antiDetectionCheck = findViewById(R.id.anti_detection_check)
        antiDetectionCheck.isChecked = clickerSettings.getSingleTargetAntiDetection()
    }

    /** {@inheritDoc}  */
    override fun onStop() {
        super.onStop()

        // Runs on every stop, including when another activity covers this one, so current edits
        // are written each time the screen leaves the foreground.
        val intervalUnit = timeUnitSpinner.selectedItemPosition

        val intervalText = intervalTimeEdit.text.toString()
        val interval = parseInterval(intervalText)

        val stopCondition = stopConditionPanel.stopConditionChecked
        val stopTimeCount = stopConditionPanel.timeCountValue
        val numberOfCycles = stopConditionPanel.numberOfCycles
        val antiDetection = antiDetectionCheck.isChecked
        settingParameters.saveSingleTargetSettings(intervalUnit, interval, stopCondition, stopTimeCount, numberOfCycles, antiDetection)
    }

    /**
     * Empty text counts as 0, so "" gives 1, "0" gives 1, "-3" gives 1 and "250" gives 250.
     */
    private fun parseInterval(input: String): Int {
        val value = if (!TextUtils.isEmpty(input)) {
            Integer.parseInt(input)
        } else {
            0
        }
        // the interval is at least 1
        return if (value < 1) {
            1
        } else value
    }
}
