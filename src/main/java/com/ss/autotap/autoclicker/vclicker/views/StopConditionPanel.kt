package com.ss.autotap.autoclicker.vclicker.views

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import app.overlay.TimePicker
import app.util.TextCodec
import com.ss.autotap.autoclicker.vclicker.R

class StopConditionPanel(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    var timeCountValue = 0
        private set
    var stopConditionChecked = -1
        private set
    private lateinit var timePicker: TimePicker
    private lateinit var numberOfCyclesEditView: EditText
    private lateinit var timeCountTextView: TextView
    private var locked = false
    private lateinit var radioButtons: Array<RadioButton?>

    init {
        initViews(context)
    }

    fun setLocked() {
        locked = true
    }

    fun restoreStopCondition(radioId: Int, timeValue: Int, cycleNum: Int) {
        timeCountValue = timeValue
        radioButtons[radioId]!!.isChecked = true
        timeCountTextView.text = TextCodec.format(timeValue)
        numberOfCyclesEditView.setText(cycleNum.toString())
    }

    fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.panel_stop_condition, this)
        // RadioButtons
        val runIndefinitelyRadio = findViewById<RadioButton>(R.id.run_indefinitely_radio)
        runIndefinitelyRadio.setOnCheckedChangeListener(this)
        val timeRadio = findViewById<RadioButton>(R.id.time_radio)
        timeRadio.setOnCheckedChangeListener(this)
        val cycleRadio = findViewById<RadioButton>(R.id.cycle_radio)
        cycleRadio.setOnCheckedChangeListener(this)
        radioButtons = arrayOf(runIndefinitelyRadio, timeRadio, cycleRadio)
        // App running total time
        timeCountTextView = findViewById<TextView>(R.id.time_count_text)
        timeCountTextView.setOnClickListener(this)
        // 累计多少圈后停止
        numberOfCyclesEditView = findViewById<EditText>(R.id.number_of_cycles_edit)
    }

    // 获取多少圈后停止
    val numberOfCycles: Int
        get() {
            val cycleStr = numberOfCyclesEditView.text.toString()
            val cycleCount = if (!TextUtils.isEmpty(cycleStr)) {
                cycleStr.toInt()
            } else {
                0
            }
            return if (cycleCount < 1) 1 else cycleCount
        }

    // RadioButtons listeners: keep only one checked and remember its index
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            if (stopConditionChecked != -1) {
                radioButtons[stopConditionChecked]!!.isChecked = false
            }
            stopConditionChecked = when (compoundButton.id) {
                R.id.run_indefinitely_radio -> 0
                R.id.time_radio -> 1
                R.id.cycle_radio -> 2
                else -> 0
            }
        }
        Log.d(TAG, "onCheckedChanged: $stopConditionChecked")
    }

    override fun onClick(view: View?) {
        timePicker = TimePicker(context, timeCountValue, TimePickerClickListener(), locked)
    }

    // 内部类
    private inner class TimePickerClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            timeCountValue = timePicker.value
            if (timeCountValue < 1) {
                timeCountValue = 1
            }
            timeCountTextView.text = TextCodec.format(timeCountValue)
        }
    }

    private val TAG = StopConditionPanel::class.java.simpleName
}
