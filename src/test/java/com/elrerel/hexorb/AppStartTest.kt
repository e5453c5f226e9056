/*
 * Checks application start against a Remote Config server that restartApp writes into a temporary
 * file. With values present, the fetched image_to_use is activated and logged. With no server, the
 * fetch fails and the default image stays. tearDown clears the server property and the Firebase
 * instances, so each test starts fresh.
 */
package com.elrerel.hexorb

import com.elrerel.forgetRemoteConfig
import com.elrerel.logs
import com.elrerel.restartApp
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

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The server path is a JVM-wide system property, so without this it would carry into later
     * tests run in the same JVM.
     */
    @After
    fun tearDown() = forgetRemoteConfig()

    @Test
    fun startInitialisesFirebaseAndActivatesAndLogsTheFetchedImage() {
        restartApp(folder, "image_to_use=me_leo\n")
        assertEquals("1:000000000000:android:0000000000000000", FirebaseApp.getInstance().options.applicationId)
        assertTrue(logs("HexOrbApplication").contains("Image to use: me_leo"))
        assertEquals("me_leo", FirebaseRemoteConfig.getInstance().getString("image_to_use"))
    }

    @Test
    fun withoutServerValuesTheFetchFailsAndTheDefaultImageStays() {
        // A null value writes no server file, so the fetch is expected to fail.
        restartApp(folder, null)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        assertEquals(FirebaseRemoteConfig.LAST_FETCH_STATUS_FAILURE, remoteConfig.info.lastFetchStatus)
        assertEquals("me_baby", remoteConfig.getString("image_to_use"))
        assertFalse(logs("HexOrbApplication").any { it.startsWith("Image to use") })
    }
}
