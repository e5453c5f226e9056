package com.elrerel

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.preference.PreferenceManager
import com.elrerel.hexorb.HexOrbApplication
import com.elrerel.hexorb.LiveWallpaperService
import com.elrerel.wallpapersettings.helpers.InAppPurchaseManager
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog

/**
 * Records what the app hands to Firebase Analytics (robolectric.properties installs it), since the
 * SDK collects nothing in a test.
 */
@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    @Implementation
    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events += name
    }

    companion object {
        val userProperties = mutableMapOf<String, String?>()
        val events = mutableListOf<String>()
    }
}

/** The host's part: LiveWallpaperService among the running services, as Robolectric lists none. */
fun markWallpaperRunning() {
    val app = RuntimeEnvironment.getApplication()
    val info = ActivityManager.RunningServiceInfo().apply {
        service = ComponentName(app, LiveWallpaperService::class.java)
    }
    shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(info))
}

/**
 * Starts the application again on a fresh Firebase, as a new process would, its Remote Config
 * server holding the given values (none: no server).
 */
fun restartApp(folder: TemporaryFolder, remoteConfigValues: String?) {
    remoteConfigValues?.let {
        val server = folder.newFile().apply { writeText(it) }
        System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, server.path)
    }
    FirebaseApp.clearInstancesForTest()
    (RuntimeEnvironment.getApplication() as HexOrbApplication).onCreate()
    idle()
}

/** Leaves no Remote Config server nor Firebase state to the next test. */
fun forgetRemoteConfig() {
    System.clearProperty(FirebaseRemoteConfig.SERVER_PROPERTY)
    FirebaseApp.clearInstancesForTest()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** A tap on the seekbar at the given fraction of its track, as a user's finger gives it. */
fun tap(seekBar: SeekBar, fraction: Float) {
    val x = seekBar.paddingLeft + fraction * (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight)
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seekBar.height / 2f, 0))
    }
}

/** The InAppPurchaseManager that the screen made, behind its private lazy property. */
fun purchaseManagerOf(screen: Any, declaringClass: Class<*>): InAppPurchaseManager {
    val field = declaringClass.getDeclaredField("inAppPurchaseManager\$delegate")
    field.isAccessible = true
    return (field.get(screen) as Lazy<*>).value as InAppPurchaseManager
}
