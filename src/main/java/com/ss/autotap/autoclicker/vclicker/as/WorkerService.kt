package com.ss.autotap.autoclicker.vclicker.`as`

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ss.autotap.autoclicker.vclicker.views.ControllerBar

/**
 * The accessibility service that shows the controller bar and performs its gestures. Commands
 * arrive through startService; one that reaches the service while the system has not connected
 * it asks the main screen to help re-activate it.
 */
class WorkerService : AccessibilityService() {
    private var controllerBar: ControllerBar? = null

    companion object {
        private var running = false

        fun isRunning(): Boolean = running

        fun sendCommand(context: Context, command: String) {
            context.startService(Intent(context, WorkerService::class.java).putExtra("command", command))
        }

        fun startWithConfiguration(context: Context, index: Int) {
            context.startService(
                Intent(context, WorkerService::class.java).putExtra("command", "start_configuration")
                    .putExtra("index", index)
            )
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        running = true
    }

    override fun onUnbind(intent: Intent?): Boolean {
        running = false
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        running = false
        removeBar()
        super.onDestroy()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!running) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("BROADCAST_REACTIVE_SERVICE"))
            return START_NOT_STICKY
        }
        // "wake_service" only needs the check above.
        when (intent?.getStringExtra("command")) {
            "enable_single_mode" -> showBar(1, -1)
            "start_configuration" -> showBar(2, intent.getIntExtra("index", -1))
            "disable_mode" -> removeBar()
        }
        return START_NOT_STICKY
    }

    private fun showBar(mode: Int, index: Int) {
        removeBar()
        controllerBar = ControllerBar(this, getSystemService(WINDOW_SERVICE) as WindowManager, mode, index)
    }

    private fun removeBar() {
        // Mode 0: the bar's own Close has removed it already.
        if (ControllerBar.getMode() != 0) controllerBar?.remove()
        controllerBar = null
    }
}
