package com.elrerel.hexorb

import com.elrerel.idle
import com.elrerel.logs
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun forgetRemoteConfig() {
        System.clearProperty(FirebaseRemoteConfig.SERVER_PROPERTY)
        FirebaseApp.clearInstancesForTest()
    }

    /** Starts the application again on a fresh Firebase, as a new process would. */
    private fun startApp() {
        FirebaseApp.clearInstancesForTest()
        (RuntimeEnvironment.getApplication() as HexOrbApplication).onCreate()
        idle()
    }

    @Test
    fun startInitialisesFirebaseAndActivatesAndLogsTheFetchedImage() {
        val server = folder.newFile("remote-config.properties").apply { writeText("image_to_use=me_leo\n") }
        System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, server.path)
        startApp()
        assertEquals("1:000000000000:android:0000000000000000", FirebaseApp.getInstance().options.applicationId)
        assertTrue(logs("HexOrbApplication").contains("Image to use: me_leo"))
        assertEquals("me_leo", FirebaseRemoteConfig.getInstance().getString("image_to_use"))
    }

    @Test
    fun withoutServerValuesTheFetchFailsAndTheDefaultImageStays() {
        startApp()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        assertEquals(FirebaseRemoteConfig.LAST_FETCH_STATUS_FAILURE, remoteConfig.info.lastFetchStatus)
        assertEquals("me_baby", remoteConfig.getString("image_to_use"))
        assertFalse(logs("HexOrbApplication").any { it.startsWith("Image to use") })
    }
}
