/*
 * Sends log messages both to logcat and to the Crashlytics log, and sends user properties and a
 * wallpaper-start event to Firebase Analytics. The analytics calls run only when a non-null
 * context was supplied.
 */
package com.elrerel.wallpapersettings.helpers

import android.content.Context
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AnalyticsHelper(private val context: Context?) {

    fun log(priority: Int, tag: String, msg: String) {
        when (priority) {
            Log.INFO -> Log.i(tag, msg)
            Log.DEBUG -> Log.d(tag, msg)
            // ASSERT messages are written at verbose level.
            Log.ASSERT -> Log.v(tag, msg)
            Log.ERROR -> Log.e(tag, msg)
            Log.WARN -> Log.w(tag, msg)
            else -> Log.d(tag, msg)
        }
        // Crashlytics gets only the message, without the tag or priority.
        FirebaseCrashlytics.getInstance().log(msg)
    }

    fun updateUserProperties(key: String, value: String) {
        // With a null context this does nothing.
        context?.run {
            FirebaseAnalytics.getInstance(this).setUserProperty(key, value)
        }
    }

    fun trackWallpaperStarted() {
        context?.run {
            FirebaseAnalytics.getInstance(this).logEvent("wallpaper_started", null)
        }
    }

    companion object {
        fun instance(context: Context) = AnalyticsHelper(context)
    }
}
