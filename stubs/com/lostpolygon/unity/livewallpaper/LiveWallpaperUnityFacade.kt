// Stand-in for the Unity live wallpaper plug-in's facade (not rebuilt here): the events meant for
// the wallpaper's Unity scene are written to Logcat under the tag LiveWallpaperEvents.
package com.lostpolygon.unity.livewallpaper

import android.util.Log

object LiveWallpaperUnityFacade {

    class EventsProxy {
        fun preferencesActivityTriggered() {
            Log.d(TAG, "preferencesActivityTriggered")
        }

        fun preferenceChanged(key: String) {
            Log.d(TAG, "preferenceChanged($key)")
        }
    }

    private const val TAG = "LiveWallpaperEvents"
    private val eventsProxy = EventsProxy()

    @JvmStatic
    fun getEventsProxy(): EventsProxy = eventsProxy
}
