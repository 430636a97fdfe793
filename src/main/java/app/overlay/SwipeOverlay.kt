package app.overlay

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.graphics.Path
import android.view.WindowManager
import com.ss.autotap.autoclicker.vclicker.model.TargetModel
import com.ss.autotap.autoclicker.vclicker.views.PointView
import com.ss.autotap.autoclicker.vclicker.views.SwipeLineView

/** Start and end points joined by a line; swipes from start to end over duration ms. */
class SwipeOverlay(
    context: Context, windowManager: WindowManager, index: Int,
    x: Int, y: Int, x1: Int, y1: Int
) : ActionTarget(context, windowManager, index) {
    private val line = SwipeLineView(context, LINE_WIDTH)
    private val start: PointView
    private val end: PointView

    init {
        // The line's window covers the screen and never takes touches; the points lie above it.
        addWindow(line, overlayParams(MATCH_PARENT, MATCH_PARENT, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE))
        line.setStartPoint(x, y)
        line.setEndPoint(x1, y1)
        start = addPoint(x, y) { px, py -> line.setStartPoint(px, py) }
        end = addPoint(x1, y1) { px, py -> line.setEndPoint(px, py) }
    }

    override val targetModel: TargetModel
        get() = model(1, start, centerX(end), centerY(end))

    override fun perform(accessibilityService: AccessibilityService) {
        val path = Path()
        path.moveTo(centerX(start).toFloat(), centerY(start).toFloat())
        path.lineTo(centerX(end).toFloat(), centerY(end).toFloat())
        dispatch(accessibilityService, path, duration)
    }

    companion object {
        private const val LINE_WIDTH = 8
        private const val MATCH_PARENT = WindowManager.LayoutParams.MATCH_PARENT
    }
}
