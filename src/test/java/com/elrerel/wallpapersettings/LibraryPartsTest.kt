/*
 * Exercises four library pieces in Robolectric: the ActivityToggle single-choice picker, the
 * AdapterLicenses list, getFileFromAssets and AnalyticsHelper. The picker is started from the
 * intent that ActivityToggle.newIntent builds, and its result is read through the activity's
 * shadow. Licence rows are bound in a bare AppCompatActivity. The analytics test reads Logcat
 * records from ShadowLog and the sent properties and events from ShadowFirebaseAnalytics.
 */
package com.elrerel.wallpapersettings

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrerel.ShadowFirebaseAnalytics
import com.elrerel.idle
import com.elrerel.wallpapersettings.activities.ActivityToggle
import com.elrerel.wallpapersettings.adapters.AdapterLicenses
import com.elrerel.wallpapersettings.helpers.AnalyticsHelper
import com.elrerel.wallpapersettings.helpers.getFileFromAssets
import com.elrerel.wallpapersettings.objects.OpenSourceLicense
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun singleChoicePickerHighlightsTheCurrentItemMovesItOnATapAndReturnsIt() {
        // Keys the picker reads: its title, the option labels in display order and the label to
        // preselect.
        val extras = Bundle().apply {
            putString("title", "Swipe")
            putStringArray("items", arrayOf("One", "Two", "Three"))
            putString("currentSelection", "Two")
        }
        val picker = Robolectric.buildActivity(ActivityToggle::class.java, ActivityToggle.newIntent(app, extras)).setup().get()
        val items = picker.findViewById<LinearLayout>(R.id.layoutOptionItems)
        val buttons = (0 until items.childCount).map { items.getChildAt(it) as MaterialButton }
        // A button counts as highlighted when it draws an outline, that is when its stroke width
        // is above zero.
        fun highlighted() = buttons.filter { it.strokeWidth > 0 }.map { it.text.toString() }
        assertEquals("Swipe", picker.title)
        assertEquals(listOf("One", "Two", "Three"), buttons.map { it.text.toString() })
        assertEquals(listOf("Two"), highlighted())

        // Tapping Three moves the outline away from Two, leaving exactly one highlighted button.
        buttons[2].performClick()
        assertEquals(listOf("Three"), highlighted())
        // OK finishes with RESULT_OK and puts the chosen label in the CharSequence extra "result".
        picker.findViewById<MaterialButton>(R.id.buttonOk).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("Three", shadowOf(picker).resultIntent.getCharSequenceExtra("result").toString())
    }

    @Test
    fun licencesListShowsEachLicenceTitleAndText() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        list.adapter = AdapterLicenses(listOf(OpenSourceLicense("AndroidX", "Apache License 2.0"),
                OpenSourceLicense("Kotlin", "Apache License 2.0, too")))
        // Runs the pending layout so both rows are created.
        idle()
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("AndroidX", "Kotlin"), rows.map { it.findViewById<TextView>(R.id.textViewTitle).text.toString() })
        assertEquals("Apache License 2.0, too", rows[1].findViewById<TextView>(R.id.textViewLicense).text.toString())
    }

    @Test
    fun anAssetIsCopiedToTheCacheOnceAndTheCachedFileIsReturned() {
        val file = getFileFromAssets(app, "sample.txt")
        // The copy is placed directly under cacheDir and holds the asset's text.
        assertEquals(app.cacheDir, file.parentFile)
        assertEquals("Asset copied to the cache.\n", file.readText())
        // Changing the cached copy shows whether a second call copies again. The changed text
        // survives, so an existing file is returned as it is.
        file.writeText("changed")
        assertEquals("changed", getFileFromAssets(app, "sample.txt").readText())
    }

    @Test
    fun analyticsLogsAtTheMappedPriorityToLogcatAndCrashlyticsAndSendsPropertiesAndEvents() {
        val helper = AnalyticsHelper.instance(app)
        // Every priority the helper maps, in the order they are logged.
        val priorities = listOf(Log.INFO, Log.DEBUG, Log.ASSERT, Log.ERROR, Log.WARN, Log.VERBOSE)
        priorities.forEach { helper.log(it, "Tag", "message $it") }
        // Expected mapping per input: INFO, DEBUG, ERROR and WARN keep their priority, ASSERT is
        // logged as VERBOSE and VERBOSE as DEBUG.
        assertEquals(listOf(Log.INFO, Log.DEBUG, Log.VERBOSE, Log.ERROR, Log.WARN, Log.DEBUG),
                ShadowLog.getLogsForTag("Tag").map { it.type })
        // Each message is also kept as a Crashlytics breadcrumb, which Logcat shows under the tag
        // FirebaseCrashlytics, in call order and whatever its priority.
        assertEquals(priorities.map { "message $it" }, ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg })

        // These collections are shared across tests, so they are emptied before counting what this
        // test sends.
        ShadowFirebaseAnalytics.userProperties.clear()
        ShadowFirebaseAnalytics.events.clear()
        // A helper built with null sends no user properties.
        AnalyticsHelper(null).updateUserProperties("bloom", "true")
        assertTrue(ShadowFirebaseAnalytics.userProperties.isEmpty())
        helper.updateUserProperties("bloom", "true")
        // Records the single event name wallpaper_started.
        helper.trackWallpaperStarted()
        assertEquals(mapOf("bloom" to "true"), ShadowFirebaseAnalytics.userProperties)
        assertEquals(listOf("wallpaper_started"), ShadowFirebaseAnalytics.events)
    }
}
