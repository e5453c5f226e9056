/*
 * Exercises the Hex Orb settings screen end to end through its RecyclerView rows. It covers stored
 * values and defaults, and paid rows that stay locked until isUnlocked is set. It also covers the
 * wallpaper chooser and colour picker intents, and how battery colour and the swipe option disable
 * other rows. Further tests cover seekbar and toggle storage, analytics user properties, engine
 * events logged under LiveWallpaperEvents, the rule that the screen finishes on pause, and
 * unlocking from purchase history. Rows are found by title among the list's attached children, and
 * the tall screen qualifier keeps all of them attached.
 */
package com.elrerel.hexorb

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.elrerel.ShadowFirebaseAnalytics
import com.elrerel.hexorb.activities.ActivityHexOrbSettings
import com.elrerel.hexorb.activities.ActivityPagerSelector
import com.elrerel.idle
import com.elrerel.logs
import com.elrerel.markWallpaperRunning
import com.elrerel.prefs
import com.elrerel.purchaseManagerOf
import com.elrerel.tap
import com.elrerel.wallpapersettings.activities.ActivitySettings
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class SettingsScreenTest {

    private lateinit var controller: ActivityController<ActivityHexOrbSettings>
    /**
     * Read anew on each use, so after start() runs again it returns the newest activity.
     */
    private val screen get() = controller.get()
    private val donateButton get() = screen.findViewById<MaterialButton>(R.id.buttonDonate)
    /**
     * These are the summary texts a disabled row is expected to show in place of its own summary.
     */
    private val batteryReason = "Disabled because the color is controlled by Battery Percentage."
    private val spinReason = "Disabled because the swipe setting is set to Homescreen."
    private val lockedReason = "Locked. Unlock all settings to change this."

    @Before
    fun clearAnalytics() {
        ShadowFirebaseAnalytics.userProperties.clear()
    }

    /**
     * Stores isUnlocked before the activity exists, so the paid rows start enabled. Idling one
     * second lets delayed main-looper work from creation run before any assertion.
     */
    private fun start(unlocked: Boolean = false) {
        if (unlocked) prefs().edit().putBoolean("isUnlocked", true).commit()
        controller = Robolectric.buildActivity(ActivityHexOrbSettings::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Searches only the children the RecyclerView currently has attached, so a row scrolled out of
     * view is not found and first() throws NoSuchElementException.
     */
    private fun row(title: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.title)?.text == title }
    }

    private fun summary(title: String) = row(title).findViewById<TextView>(R.id.summary).text?.toString()
    /**
     * A disabled row is recognised by its title being drawn with alpha below 1.
     */
    private fun dimmed(title: String) = row(title).findViewById<TextView>(R.id.title).alpha < 1f
    private fun radio(group: String, option: String) =
            row(group).findViewById<RadioGroup>(R.id.radioGroup).let { radios ->
                (0 until radios.childCount).map { radios.getChildAt(it) as RadioButton }
                        .first { it.text == option }
            }
    private fun checkbox(title: String) = row(title).findViewById<MaterialCheckBox>(R.id.checkbox)
    private fun seekbar(title: String) = row(title).findViewById<AppCompatSeekBar>(R.id.seekbar)
    /**
     * Idles the main looper after the click, so posted work finishes before the next assertion.
     */
    private fun click(title: String) {
        row(title).performClick()
        idle()
    }
    /**
     * Robolectric hands out each started intent once, so each call sees a later start, or null if
     * nothing else was started.
     */
    private fun nextStarted(): Intent? = shadowOf(screen).nextStartedActivity

    @Test
    fun startsThroughTheApplicationAndShowsEveryRowWithItsStoredValueOrDefault() {
        assertTrue(RuntimeEnvironment.getApplication() is HexOrbApplication)
        // Values stored before start must show up in the rows. Brightness 50, the Double tap
        // "Nothing" option and a checked Mute box are the expected defaults when nothing is
        // stored.
        prefs().edit().putString("homescreen", "Spin the orb").putInt("spin_sensitivity", 70).commit()
        start()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The list's first child is the header that shows the app name.
        assertEquals("Hex Orb", list.getChildAt(0).findViewById<TextView>(R.id.title).text)
        for (title in listOf("Set wallpaper", "Set orb color", "Battery controlled color", "Brightness",
                "Bloom", "Swipe options", "Spin sensitivity", "Double tap options", "Mute sounds")) {
            assertNotNull(title, row(title))
        }
        assertTrue(radio("Swipe options", "Spin the orb").isChecked)
        assertTrue(radio("Double tap options", "Nothing").isChecked)
        assertEquals(70, seekbar("Spin sensitivity").progress)
        assertEquals(50, seekbar("Brightness").progress)
        assertTrue(checkbox("Mute sounds").isChecked)
        assertFalse(checkbox("Bloom").isChecked)
        // The donate button is expected fully shown, at zero vertical offset.
        assertEquals(0f, donateButton.translationY)
    }

    @Test
    fun paidRowsAreDimmedWhileLockedAndEnabledOnceUnlocked() {
        start()
        for (title in listOf("Battery controlled color", "Brightness", "Bloom")) {
            assertTrue(title, dimmed(title))
            assertEquals(lockedReason, summary(title))
        }
        assertEquals("Unlock all settings", donateButton.text)

        // Storing isUnlocked while the screen is open must re-enable the paid rows and relabel the
        // donate button without a restart. It must also reach the engine as a preferenceChanged
        // event.
        prefs().edit().putBoolean("isUnlocked", true).commit()
        idle()
        for (title in listOf("Battery controlled color", "Brightness", "Bloom")) assertFalse(title, dimmed(title))
        assertEquals(View.VISIBLE, seekbar("Brightness").visibility)
        assertEquals("Support the developer", donateButton.text)
        assertTrue(logs("LiveWallpaperEvents").contains("preferenceChanged(isUnlocked)"))
    }

    @Test
    fun setWallpaperOpensTheChooserWithThisServiceOrSaysItIsRunning() {
        start()
        click("Set wallpaper")
        val chooser = nextStarted()!!
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.action)
        // The chooser must name this app's LiveWallpaperService as the live wallpaper to preview.
        assertEquals(ComponentName("com.elrerel.hexorb", "com.elrerel.hexorb.LiveWallpaperService"),
                chooser.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))

        // Once the service is listed as running, the row only shows a toast and starts nothing.
        markWallpaperRunning()
        click("Set wallpaper")
        assertNull(nextStarted())
        assertEquals("The wallpaper is already running.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setWallpaperFallsBackToTheGenericChooserAndOpensNothingWhenNoneResolves() {
        start()
        // With checkActivities on, starting an intent that no activity resolves fails. The screen
        // is expected to survive this and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        click("Set wallpaper")
        assertNull(nextStarted())

        // Registering an activity for ACTION_LIVE_WALLPAPER_CHOOSER with the default category lets
        // the fallback intent resolve.
        val chooser = ComponentName("android", "android.LiveWallpaperChooser")
        shadowOf(screen.packageManager).addActivityIfNotPresent(chooser)
        shadowOf(screen.packageManager).addIntentFilterForActivity(chooser,
                IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        click("Set wallpaper")
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted()!!.action)
    }

    @Test
    fun setOrbColorOpensThePickerOnTheStoredColorAndStoresThePick() {
        start()
        click("Set orb color")
        val picker = nextStarted()!!
        assertEquals(ActivityPagerSelector::class.java.name, picker.component!!.className)
        // With nothing stored, the picker opens on Red.
        assertEquals("Red", picker.getStringExtra("currentSelection"))

        // Delivers the picker's result as if it had returned. The pick must be stored under
        // color_selected and passed as the next currentSelection.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("result", "Blue"))
        assertEquals("Blue", prefs().getString("color_selected", null))
        click("Set orb color")
        assertEquals("Blue", nextStarted()!!.getStringExtra("currentSelection"))
    }

    @Test
    fun batteryColorDisablesTheColorPickerAndTheThirdDoubleTapOptionUntilTurnedOff() {
        start(unlocked = true)
        click("Battery controlled color")
        assertTrue(prefs().getBoolean("battery_controlled_color", false))
        assertTrue(dimmed("Set orb color"))
        assertEquals(batteryReason, summary("Set orb color"))
        assertFalse(radio("Double tap options", "Change color").isEnabled)
        assertTrue(radio("Double tap options", "Sonar pulse").isEnabled)
        // A click on the disabled colour row must not open the picker.
        click("Set orb color")
        assertNull(nextStarted())

        // Turning battery colour off again must restore the colour row, the radio option and the
        // picker.
        click("Battery controlled color")
        assertFalse(prefs().getBoolean("battery_controlled_color", true))
        assertFalse(dimmed("Set orb color"))
        assertTrue(radio("Double tap options", "Change color").isEnabled)
        click("Set orb color")
        assertNotNull(nextStarted())
    }

    @Test
    fun brightnessIsStoredWhenADragEndsAndReachesAnalyticsAndTheEngine() {
        start(unlocked = true)
        // A tap at 80% of the track is a complete drag. The stored value must equal the bar's
        // progress, and the test accepts anything from 70 to 90.
        tap(seekbar("Brightness"), 0.8f)
        val stored = prefs().getInt("brightness", -1)
        assertEquals(seekbar("Brightness").progress, stored)
        assertTrue(stored in 70..90)
        // The analytics property is expected in bands of ten, in the same form as
        // AndroidUiTools.getNumberDescriptor: for example, a stored 83 gives 80-89.
        assertEquals("${stored / 10 * 10}-${stored / 10 * 10 + 9}", ShadowFirebaseAnalytics.userProperties["brightness"])
        assertTrue(logs("LiveWallpaperEvents").contains("preferenceChanged(brightness)"))
    }

    @Test
    fun bloomAndMuteTogglesStoreTheirState() {
        start(unlocked = true)
        click("Bloom")
        assertTrue(prefs().getBoolean("bloom", false))
        assertEquals("true", ShadowFirebaseAnalytics.userProperties["bloom"])
        // Mute starts checked by default, so one click turns it off and stores false.
        click("Mute sounds")
        assertFalse(prefs().getBoolean("is_muted", true))
        assertFalse(checkbox("Mute sounds").isChecked)
        assertTrue(logs("LiveWallpaperEvents").contains("preferenceChanged(is_muted)"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun scrollingTheListDownAndUpStoresNothing() {
        // On this shorter screen the list can scroll, so rows leave the screen, are reused and are
        // bound again. Binding them must store nothing.
        prefs().edit().putBoolean("is_muted", true).putBoolean("bloom", false).commit()
        start()
        val before = prefs().all.toMap()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Twenty steps of 200 px cover 4000 px each way, down and then back up, with an idle after
        // each step so rebinding runs.
        for (dy in listOf(200, -200)) repeat(20) { list.scrollBy(0, dy); idle() }
        assertEquals(before, prefs().all)
    }

    @Test
    fun tappingALockedRowWobblesTheDonateButton() {
        start()
        for (title in listOf("Battery controlled color", "Brightness", "Bloom")) {
            // Clearing first means any animation found afterwards came from this row's tap.
            donateButton.clearAnimation()
            row(title).performClick()
            assertNotNull(title, donateButton.animation)
        }
        // A tap on a locked row must not store that row's preference.
        assertFalse(prefs().contains("battery_controlled_color"))
    }

    @Test
    fun swipeOptionsStoreTheLabelAndOnlyTheSecondEnablesSpinSensitivity() {
        start()
        // With nothing stored, Swipe options is expected on Homescreen, which disables Spin
        // sensitivity.
        assertTrue(dimmed("Spin sensitivity"))
        assertEquals(spinReason, summary("Spin sensitivity"))

        // The stored value is the option's label, not its index.
        radio("Swipe options", "Spin the orb").performClick()
        assertEquals("Spin the orb", prefs().getString("homescreen", null))
        assertFalse(dimmed("Spin sensitivity"))
        tap(seekbar("Spin sensitivity"), 0.3f)
        assertEquals(seekbar("Spin sensitivity").progress, prefs().getInt("spin_sensitivity", -1))

        radio("Swipe options", "Homescreen").performClick()
        assertEquals("Homescreen", prefs().getString("homescreen", null))
        assertTrue(dimmed("Spin sensitivity"))
        // When disabled again, the row hides its seekbar completely.
        assertEquals(View.GONE, seekbar("Spin sensitivity").visibility)
    }

    @Test
    fun doubleTapOptionsStoreTheLabel() {
        start()
        radio("Double tap options", "Sonar pulse").performClick()
        assertEquals("Sonar pulse", prefs().getString("double_tap_option", null))
        assertEquals("Sonar pulse", ShadowFirebaseAnalytics.userProperties["double_tap_option"])
    }

    @Test
    fun theEngineHearsOfResumesAndChangesOnlyWhileTheScreenShows() {
        start()
        assertTrue(logs("LiveWallpaperEvents").contains("preferencesActivityTriggered"))
        // After pause and stop, a stored change must reach neither the engine log nor analytics.
        controller.pause().stop()
        prefs().edit().putBoolean("bloom", true).commit()
        assertFalse(logs("LiveWallpaperEvents").contains("preferenceChanged(bloom)"))
        assertFalse(ShadowFirebaseAnalytics.userProperties.containsKey("bloom"))
    }

    @Test
    fun theScreenFinishesOnPauseUnlessItOpenedPickerDonateOrChooser() {
        start()
        controller.pause()
        assertTrue(screen.isFinishing)

        // Each action opens another screen, and the pause that follows must not finish this one.
        // start() builds a fresh activity for every case.
        for (open in listOf<() -> Unit>({ click("Set orb color") }, { donateButton.performClick() },
                { click("Set wallpaper") })) {
            start()
            open()
            controller.pause()
            assertFalse(screen.isFinishing)
        }
    }

    @Test
    fun aPurchaseHistoryUnlocksTheAppAndShowsTheDonateButton() {
        start()
        val manager = purchaseManagerOf(screen, ActivitySettings::class.java)
        // Reads the private skuList to check the three donation products and the unlock product
        // that the manager holds.
        val skus = manager.javaClass.getDeclaredField("skuList").apply { isAccessible = true }.get(manager)
        assertEquals(listOf("com.elrerel.hexorb.donation_small", "com.elrerel.hexorb.donation_medium",
                "com.elrerel.hexorb.donation_large", "hexorb_unlock"), skus)

        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        val record = PurchaseHistoryRecord("""{"productId":"hexorb_unlock","purchaseToken":"t","purchaseTime":1}""", "s")
        // The button is moved off its resting offset first, so the check at the end proves the
        // unlock moves it back to 0.
        donateButton.translationY = 500f
        manager.onPurchaseHistoryResponse(ok, mutableListOf(record))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(prefs().getBoolean("isUnlocked", false))
        // Unlocking must not write the swipe or double-tap choices.
        assertEquals(listOf(null, null), listOf("homescreen", "double_tap_option").map { prefs().getString(it, null) })
        assertFalse(dimmed("Bloom"))
        assertEquals("Support the developer", donateButton.text)
        assertEquals(0f, donateButton.translationY)
    }
}
