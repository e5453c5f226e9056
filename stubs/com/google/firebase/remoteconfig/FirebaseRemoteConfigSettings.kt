// Part of the Firebase Remote Config stand-in (see FirebaseRemoteConfig.kt): the default settings.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}
