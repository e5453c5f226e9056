/*
 * Runs the Unity-based live wallpaper and forwards device power state into the Unity scene.
 * Battery level changes and charger connect or disconnect broadcasts become UnitySendMessage calls
 * on the "Orb" and "AndroidListener" objects. Receivers are registered in onCreate and
 * unregistered in onDestroy. Each message is sent only while isWallpaperRunning finds this service
 * among the running services.
 */
package com.elrerel.hexorb

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.lostpolygon.unity.livewallpaper.UnityWallpaperService
import com.elrerel.wallpapersettings.helpers.AnalyticsHelper
import com.unity3d.player.UnityPlayer

class LiveWallpaperService : UnityWallpaperService() {

    /**
     * Lazy instances let onCreate register, and onDestroy later unregister, the same receiver
     * object.
     */
    private val mBatteryLevelReceiver: BatteryPercentageReceiver by lazy { BatteryPercentageReceiver() }

    private val powerConnectionReceiver: PowerConnectionReceiver by lazy { PowerConnectionReceiver() }

    override fun onCreate() {
        super.onCreate()
        // One receiver instance handles both power actions and is registered on the application
        // context, so onDestroy unregisters it through the application context too.
        var filter = IntentFilter(Intent.ACTION_POWER_CONNECTED)
        applicationContext.registerReceiver(powerConnectionReceiver, filter)
        filter = IntentFilter(Intent.ACTION_POWER_DISCONNECTED)
        applicationContext.registerReceiver(powerConnectionReceiver, filter)
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and Unity gets a level right at startup.
        registerReceiver(mBatteryLevelReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        AnalyticsHelper.instance(applicationContext).trackWallpaperStarted()
    }

    override fun useScreenOnOffAsVisibilityChangedWorkaround(): Boolean {
        return false
    }

    override fun useServiceDestroyWorkaround(): Boolean {
        return false
    }

    inner class BatteryPercentageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val currentLevel: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val maxLevel: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)

            // Converts level and scale to a percentage; level 45 of scale 100 gives 45.0, and
            // level 3 of scale 4 gives 75.0, sent as text such as "75.0".
            val batteryPct = currentLevel / maxLevel.toFloat() * 100
            if (isWallpaperRunning(context)) {
                UnityPlayer.UnitySendMessage("Orb", "CurrentBatteryPercentage", batteryPct.toString())
            }
        }
    }

    /**
     * A nested class rather than inner, so it holds no service reference and calls the companion's
     * isWallpaperRunning; charging state is sent as the strings "true" or "false".
     */
    class PowerConnectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                Intent.ACTION_POWER_CONNECTED -> {
                    if (isWallpaperRunning(context)) {
                        UnityPlayer.UnitySendMessage("AndroidListener", "ChargingStatus", "true")
                    }
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    if (isWallpaperRunning(context)) {
                        UnityPlayer.UnitySendMessage("AndroidListener", "ChargingStatus", "false")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each receiver is unregistered on the same context it was registered on.
        unregisterReceiver(mBatteryLevelReceiver)
        applicationContext.unregisterReceiver(powerConnectionReceiver)
    }

    companion object {
        private val TAG = LiveWallpaperService::class.java.simpleName
        /**
         * Compares the fully qualified name of this class against every running service and
         * returns false when none matches.
         */
        fun isWallpaperRunning(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (LiveWallpaperService::class.java.name == service.service.className) {
                    return true
                }
            }
            return false
        }
    }
}
