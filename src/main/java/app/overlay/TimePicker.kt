package app.overlay

import android.content.Context
import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.ss.autotap.autoclicker.vclicker.R

/**
 * Shows at once a dialog with hours, minutes and seconds pickers set to the given seconds. OK
 * calls the listener, which reads the picked total from value. Locked pickers cannot be changed.
 */
class TimePicker(
    context: Context,
    seconds: Int,
    listener: DialogInterface.OnClickListener,
    locked: Boolean
) {
    private val hoursPicker = createPicker(context, 23, seconds / 3600, locked)
    private val minutesPicker = createPicker(context, 59, seconds / 60 % 60, locked)
    private val secondsPicker = createPicker(context, 59, seconds % 60, locked)

    val value: Int
        get() = hoursPicker.value * 3600 + minutesPicker.value * 60 + secondsPicker.value

    init {
        val layout = LinearLayout(context)
        layout.addView(hoursPicker)
        layout.addView(minutesPicker)
        layout.addView(secondsPicker)
        AlertDialog.Builder(context)
            .setTitle(R.string.time_picker_title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun createPicker(context: Context, max: Int, current: Int, locked: Boolean): NumberPicker {
        val picker = NumberPicker(context)
        picker.minValue = 0
        picker.maxValue = max
        picker.value = current
        picker.isEnabled = !locked
        picker.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        return picker
    }
}
