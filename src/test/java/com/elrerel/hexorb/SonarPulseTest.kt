/*
 * Checks that SonarPulse.playSonar creates no MediaPlayer while is_muted is unset, which counts as
 * muted. Once is_muted is false, it must start exactly one player on the sonar_pulse resource.
 */
package com.elrerel.hexorb

import com.elrerel.prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SonarPulseTest {

    @Test
    fun playsTheSonarPulseOnlyOnceSoundsAreUnmuted() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // ShadowMediaPlayer needs media info for each source. This gives every source 300 ms of
        // duration and no preparation delay, and the listener collects each player that is
        // created.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val app = RuntimeEnvironment.getApplication()

        SonarPulse.playSonar(app)
        assertEquals(0, players.size)

        prefs().edit().putBoolean("is_muted", false).commit()
        SonarPulse.playSonar(app)
        assertEquals(listOf(ShadowMediaPlayer.State.STARTED), players.map { it.state })
        assertEquals(R.raw.sonar_pulse, players[0].sourceResId)
    }
}
