package com.ss.autotap.autoclicker.vclicker

import android.app.Application
import app.util.AppUtils
import app.util.MMKVUtils
import app.util.TrackingUtils

/** The start: storage, the package info's context and analytics, before any screen. */
class ClickerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKVUtils.init(this)
        AppUtils.setContext(this)
        TrackingUtils.initAnalytics(this)
    }
}
