/*
 * Checks how the wallpaper service handles broadcasts. On create it logs wallpaper_started and
 * registers receivers for battery changes and for power connect and disconnect. Each broadcast is
 * forwarded as an engine message, logged under UnityPlayer, only while the service is listed as
 * running. On destroy it unregisters every receiver.
 */
package com.elrerel.hexorb

import android.content.Intent
import android.os.BatteryManager
import com.elrerel.ShadowFirebaseAnalytics
import com.elrerel.idle
import com.elrerel.logs
import com.elrerel.markWallpaperRunning
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveWallpaperServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Keeps the receivers whose class name starts with the service's class name, which includes
     * its nested and anonymous classes, and names each one by the first action in its filter.
     */
    private fun ourReceivers() = shadowOf(app).registeredReceivers
            .filter { it.broadcastReceiver.javaClass.name.startsWith(LiveWallpaperService::class.java.name) }
            .map { it.intentFilter.getAction(0) }

    private fun sendBatteryPowerConnectedAndDisconnected() {
        // A level of 45 on a scale of 50 is expected to reach the engine as 90.0 percent.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
    }

    @Test
    fun whileRunningItSendsBatteryAndPowerToTheEngineAndUnregistersWhenDestroyed() {
        ShadowFirebaseAnalytics.events.clear()
        val service = Robolectric.buildService(LiveWallpaperService::class.java).create()
        assertTrue(ShadowFirebaseAnalytics.events.contains("wallpaper_started"))
        assertEquals(setOf(Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED,
                Intent.ACTION_BATTERY_CHANGED), ourReceivers().toSet())

        markWallpaperRunning()
        sendBatteryPowerConnectedAndDisconnected()
        assertEquals(listOf("Orb.CurrentBatteryPercentage(90.0)", "AndroidListener.ChargingStatus(true)",
                "AndroidListener.ChargingStatus(false)"), logs("UnityPlayer"))

        service.destroy()
        assertEquals(emptyList<String>(), ourReceivers())
    }

    @Test
    fun nothingReachesTheEngineWhileTheWallpaperIsNotRunning() {
        // Without markWallpaperRunning the service is not among the running services, so every
        // broadcast below must be dropped.
        Robolectric.buildService(LiveWallpaperService::class.java).create()
        sendBatteryPowerConnectedAndDisconnected()
        assertEquals(emptyList<String>(), logs("UnityPlayer"))
    }
}
