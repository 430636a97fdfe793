/*
 * Wraps Firebase Analytics and Crashlytics behind simple logging calls. initAnalytics must run
 * first, since logEvent and logClick use the lateinit analytics instance and would throw before it
 * is set.
 */
package app.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

object TrackingUtils {
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    fun initAnalytics(context: Context) {
        FirebaseApp.initializeApp(context)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun logCrashMessage(key: String, value: String) {
        val instance = FirebaseCrashlytics.getInstance()
        instance.log("$key : $value")
    }

    fun logClick(location: String, position: String) {
        val bundle = Bundle()
        bundle.putString("location", location)
        bundle.putString("position", position)
        // Sent as a click event with location and position parameters.
        logEvent("click", bundle)
    }

    fun logEvent(key: String, bundle: Bundle?) {
        mFirebaseAnalytics.logEvent(key, bundle ?: Bundle())
    }

    fun logError(tag: String, message: String?, e: Exception?) {
        val instance = FirebaseCrashlytics.getInstance()
        // Tag and message are joined with no separator; a null message adds the text null.
        instance.log(tag + message)
        e?.let { instance.recordException(e) }
    }
}
