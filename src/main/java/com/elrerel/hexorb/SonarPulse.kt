/*
 * Plays the bundled sonar sound once per call unless the "is_muted" preference mutes it.
 * @JvmStatic exposes playSonar as a static method for Java callers.
 */
package com.elrerel.hexorb

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import androidx.preference.PreferenceManager

class SonarPulse {

    companion object {
        @JvmStatic
        fun playSonar(context: Context) {
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing preference counts as muted, so the sound stays silent until "is_muted" is
            // stored as false.
            val isMuted: Boolean = sharedPrefs.getBoolean("is_muted", true)

            if (!isMuted) {
                // A new player is created on each call, so repeated calls can play overlapping
                // sounds.
                val mp: MediaPlayer = MediaPlayer.create(context, R.raw.sonar_pulse)
                // Above API 21 the AudioAttributes path is used; API 21 and below set the legacy
                // music stream instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                    mp.setAudioAttributes(audioAttributes)
                } else {
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                // Each player releases itself when its playback finishes.
                mp.setOnCompletionListener { mp ->
                    mp.release()
                }
                if (!mp.isPlaying) {
                    mp.start()
                }
            }
        }
    }
}
