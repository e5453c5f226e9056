// Part of the Firebase Remote Config stand-in (see FirebaseRemoteConfig.kt): the default settings,
// whose minimum fetch interval is 12 hours.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    val minimumFetchIntervalInSeconds: Long = 12 * 60 * 60

    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}
