// Stand-in for Firebase Crashlytics (not served here): no crash reports are sent, and each
// breadcrumb that log() keeps is written to Logcat under the tag FirebaseCrashlytics.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun log(message: String) {
        Log.i("FirebaseCrashlytics", message)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
