/*
 * Draws a translucent filled circle whose size is set in dp, with an optional white label centred
 * inside it. setTargetSize turns the dp value into pixels and stores it in diameter, then asks for
 * a new layout and a redraw. onMeasure reports that diameter unless the parent's spec limits it,
 * and onDraw fits the circle to the smaller measured side.
 */
package com.ss.autotap.autoclicker.vclicker.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A round target; its size is given in dp by setTargetSize, and label (if any) is drawn inside. */
class PointView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var diameter = 0
        private set
    var label: String? = null

    fun setTargetSize(size: Int) {
        // The dp size is multiplied by the screen density and truncated, so 40 dp at density 2.0
        // gives 80 px, and 40 dp at 1.5 gives 60 px.
        diameter = (size * resources.displayMetrics.density).toInt()
        // requestLayout is needed so onMeasure runs again with the new diameter; invalidate alone
        // would only redraw at the old size.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(diameter, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // A non-square measured size still gives a round target, because the radius comes from the
        // shorter side.
        val radius = Math.min(width, height) / 2f
        paint.color = Color.parseColor("#C0FF6F00")
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        label?.let {
            paint.color = Color.WHITE
            paint.textSize = radius
            paint.textAlign = Paint.Align.CENTER
            // The text size equals the radius, so moving the baseline down by a third of the
            // radius brings the glyphs close to the circle's centre.
            canvas.drawText(it, width / 2f, height / 2f + radius / 3, paint)
        }
    }
}
