// Stand-in for Firebase Remote Config (not served here). Its server is a properties file named by
// the system property firebase.remoteconfig.server: a fetch reads the values from it, and fails
// when the property or the file is missing. Fetched values count once activated.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.io.File
import java.io.IOException
import java.util.Properties
import java.util.concurrent.TimeUnit

class FirebaseRemoteConfig private constructor() {

    val info = FirebaseRemoteConfigInfo()

    private var defaults: Map<String, String> = emptyMap()
    private var active: Map<String, String> = emptyMap()
    private var fetched: Map<String, String>? = null
    private var fetchedActivated = false
    private var lastFetchMillis = 0L

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult(null)
    }

    /**
     * Values fetched less than minimumFetchIntervalInSeconds ago are reused without asking the
     * server.
     */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        val now = System.currentTimeMillis()
        if (fetched != null && now - lastFetchMillis < TimeUnit.SECONDS.toMillis(minimumFetchIntervalInSeconds)) {
            return Tasks.forResult(null)
        }
        val values = readServer()
        if (values == null) {
            info.lastFetchStatus = LAST_FETCH_STATUS_FAILURE
            return Tasks.forException(IOException("The Remote Config server has no values"))
        }
        fetched = values
        fetchedActivated = false
        lastFetchMillis = now
        info.lastFetchStatus = LAST_FETCH_STATUS_SUCCESS
        return Tasks.forResult(null)
    }

    /**
     * Makes the last fetched values count; the task tells whether newly fetched values were
     * activated.
     */
    fun activate(): Task<Boolean> {
        val newValues = fetched.takeUnless { fetchedActivated }
        newValues?.let {
            active = it
            fetchedActivated = true
        }
        return Tasks.forResult(newValues != null)
    }

    /**
     * An activated value, else the default, else an empty string.
     */
    fun getString(key: String): String {
        return active[key] ?: defaults[key] ?: ""
    }

    private fun readServer(): Map<String, String>? {
        val file = System.getProperty(SERVER_PROPERTY)?.let { File(it) } ?: return null
        if (!file.isFile) return null
        val properties = Properties()
        file.inputStream().use { properties.load(it) }
        return properties.stringPropertyNames().associateWith { properties.getProperty(it) }
    }

    companion object {
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0
        const val LAST_FETCH_STATUS_SUCCESS = 1
        const val LAST_FETCH_STATUS_FAILURE = 2
        const val LAST_FETCH_STATUS_THROTTLED = 3

        const val SERVER_PROPERTY = "firebase.remoteconfig.server"

        private var instance: FirebaseRemoteConfig? = null
        private var instanceApp: FirebaseApp? = null

        /**
         * One instance per default FirebaseApp, which must be initialized first.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val app = FirebaseApp.getInstance()
            if (app !== instanceApp) {
                instanceApp = app
                instance = FirebaseRemoteConfig()
            }
            return instance!!
        }
    }
}
