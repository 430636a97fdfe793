package com.ss.autotap.autoclicker.vclicker.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.ss.autotap.autoclicker.vclicker.R

class TimeUnitSpinner(context: Context, attributeSet: AttributeSet) :
    Spinner(context, attributeSet) {
    init {
        setAdapter(context)
    }

    private fun setAdapter(context: Context) {
        adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            context.resources.getStringArray(R.array.time_unit_list)
        )
    }
}
