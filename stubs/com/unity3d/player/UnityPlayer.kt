// Stand-in for the Unity engine's player (not rebuilt here): the messages that the app sends to
// the engine's game objects are written to Logcat under the tag UnityPlayer.
package com.unity3d.player

import android.util.Log

class UnityPlayer {
    companion object {
        @JvmStatic
        fun UnitySendMessage(gameObject: String, methodName: String, message: String) {
            Log.d("UnityPlayer", "$gameObject.$methodName($message)")
        }
    }
}
