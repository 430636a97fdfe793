package app.overlay

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.graphics.Path
import android.view.WindowManager
import com.ss.autotap.autoclicker.vclicker.model.TargetModel

/** A numbered point at (x, y) that taps its centre. */
class TapOverlay(context: Context, windowManager: WindowManager, index: Int, x: Int, y: Int) :
    ActionTarget(context, windowManager, index) {
    private val point = addPoint(x, y, null)

    override val targetModel: TargetModel
        get() = model(0, point, -1, -1)

    override fun perform(accessibilityService: AccessibilityService) {
        val path = Path()
        path.moveTo(centerX(point).toFloat(), centerY(point).toFloat())
        dispatch(accessibilityService, path, TAP_DURATION)
    }

    companion object {
        private const val TAP_DURATION = 10
    }
}
