/*
 * Initializes Firebase when the process starts, then sets up Remote Config with a local default
 * for "image_to_use", fetches remote values and logs the active image name through AnalyticsHelper
 * once those values are activated. Fetch and activation are asynchronous, so onCreate returns
 * before any remote value is known.
 */
package com.elrerel.hexorb

import android.app.Application
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.elrerel.wallpapersettings.helpers.AnalyticsHelper
import java.util.HashMap
import java.util.concurrent.TimeUnit

class HexOrbApplication : Application() {

    companion object {
        private val TAG = HexOrbApplication::class.java.simpleName
    }

    override fun onCreate() {
        super.onCreate()
        // Firebase must be initialized before FirebaseRemoteConfig.getInstance is called further
        // down.
        FirebaseApp.initializeApp(this)
        getFirebaseRemoteConfigData()
    }

    private fun getFirebaseRemoteConfigData() {
        val defaultConfig: MutableMap<String, Any> = HashMap()
        // getString returns this default until a fetched value has been activated.
        defaultConfig["image_to_use"] = "me_baby"

        val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .build()
        )
        firebaseRemoteConfig.setDefaultsAsync(defaultConfig)

        // The argument is the minimum cache age in seconds, 12 hours = 43200; younger fetched
        // values are served from cache instead of the server.
        firebaseRemoteConfig.fetch(TimeUnit.HOURS.toSeconds(12))
            .addOnSuccessListener {
                // Fetched values reach getString only after activate succeeds; failures are not
                // handled, so the default stays in effect.
                firebaseRemoteConfig.activate().addOnSuccessListener {
                    val imageToUse = firebaseRemoteConfig.getString("image_to_use")
                    AnalyticsHelper.instance(applicationContext)
                        .log(Log.DEBUG, TAG, "Image to use: $imageToUse")
                }
            }
    }

}
