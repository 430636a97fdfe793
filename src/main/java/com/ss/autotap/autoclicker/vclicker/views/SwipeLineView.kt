package com.ss.autotap.autoclicker.vclicker.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.ss.autotap.autoclicker.vclicker.ui.MainActivity

class SwipeLineView(context: Context, strokeWidth: Int) : View(context) {
    private lateinit var paint: Paint
    private var startX = 0
    private var startY = 0
    private var stopX = 0
    private var stopY = 0

    init {
        initPaint(strokeWidth)
    }

    fun initPaint(strokeWidth: Int) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.parseColor("#A0008cff")
    }

    fun setStartPoint(x: Int, y: Int) {
        startX = x
        startY = y - MainActivity.getOffset()
        invalidate()
    }

    fun setEndPoint(x: Int, y: Int) {
        stopX = x
        stopY = y - MainActivity.getOffset()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawLine(
            startX.toFloat(),
            startY.toFloat(),
            stopX.toFloat(),
            stopY.toFloat(),
            paint
        )
    }
}
