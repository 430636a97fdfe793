/*
 * Edits the multi-target mode's delay, delay unit and swipe duration. setupViews creates a
 * ClickerSettings, loads the multi-target values, reads them through the static getters into two
 * text fields and a spinner, and then attaches listeners. Each listener writes back through the
 * instance setters on every change, so there is no separate save step, and typed values are raised
 * to a minimum before they are stored.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import app.settings.ClickerSettings
import com.ss.autotap.autoclicker.vclicker.R

class MultiModeSettingsActivity : BaseActivity() {
    private lateinit var settingParameters: ClickerSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_mode_settings)
        setTitle(R.string.multi_targets_mode_settings)
        setupViews()
    }

    /**
     * The text is set before each watcher is added, so filling a field with its stored value does
     * not trigger a write back.
     */
    private fun setupViews() {
        settingParameters = ClickerSettings(this)
        settingParameters.loadMultiTargetSettings()
        var editText: EditText = findViewById(R.id.delay_time_edit)
        editText.setText(ClickerSettings.getMultiTargetsDelay().toString())
        editText.addTextChangedListener(DelayTextWatcher())
        var spinner: Spinner = findViewById(R.id.delay_time_unit_spinner)
        // The stored unit is used directly as the spinner position, and DelayUnitListener stores
        // the selected position back, so the order of the spinner's entries defines the unit
        // values.
        spinner.setSelection(ClickerSettings.getMultiTargetsDelayUnit())
        spinner.onItemSelectedListener = DelayUnitListener()

        editText = findViewById(R.id.swipe_duration_edit)
        editText.setText(ClickerSettings.getMultiTargetsSwipeDuration().toString())
        editText.addTextChangedListener(SwipeDurationTextWatcher())
    }

    internal inner class DelayTextWatcher : TextWatcher {

        /**
         * Empty text counts as 0, and anything below 1 is raised to 1: empty or "0" stores 1,
         * while "250" stores 250.
         */
        override fun afterTextChanged(editable: Editable) {
            var delay = 0
            if (!TextUtils.isEmpty(editable.toString())) {
                delay = Integer.parseInt(editable.toString())
            }
            if (delay < 1) {
                delay = 1
            }
            settingParameters.setMultiTargetsDelay(delay)
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }
    }

    internal inner class SwipeDurationTextWatcher : TextWatcher {

        /**
         * Same pattern with a floor of 100: empty or "50" stores 100, while "300" stores 300.
         */
        override fun afterTextChanged(editable: Editable) {
            var swipeDuration = 0
            if (!TextUtils.isEmpty(editable.toString())) {
                swipeDuration = Integer.parseInt(editable.toString())
            }
            if (swipeDuration < 100) {
                swipeDuration = 100
            }
            settingParameters.setMultiTargetsSwipeDuration(swipeDuration)
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }
    }

    internal inner class DelayUnitListener : AdapterView.OnItemSelectedListener {

        /**
         * Persists the selected index as the delay unit.
         */
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
            settingParameters.setMultiTargetsDelayUnit(i)
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {

        }
    }
}
