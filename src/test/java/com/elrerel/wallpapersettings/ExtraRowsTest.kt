/*
 * Builds a settings list from four extra-row models through AdapterSettings inside a Robolectric
 * activity, then checks how each row binds its model while enabled and after the models are
 * disabled. rows() stores a slider value, lays the list out and returns the row views in model
 * order. The tests then tap rows and read what the shared click and check recorders collected.
 * JUnit makes a new instance of the class per test, so each test starts with fresh models and
 * empty recorders.
 */
package com.elrerel.wallpapersettings

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrerel.idle
import com.elrerel.prefs
import com.elrerel.wallpapersettings.adapters.AdapterSettings
import com.elrerel.wallpapersettings.objects.SettingsFunctionExtra
import com.elrerel.wallpapersettings.objects.SettingsRadioGroup
import com.elrerel.wallpapersettings.objects.SettingsSliderExtra
import com.elrerel.wallpapersettings.objects.SettingsToggleExtra
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtraRowsTest {

    /**
     * Tags of views whose click reached a clickListener. Rows are expected to carry their model's
     * title as tag, so a tap on the Licences row records "Licences".
     */
    private val clicked = mutableListOf<Any?>()
    /**
     * Each isChecked value that the toggle's checkChangedListener received.
     */
    private val checked = mutableListOf<Boolean>()
    private val function = SettingsFunctionExtra().apply {
        title = "Licences"; summary = "Open source licences"; disabledReason = "Not now"; enabled = true
        clickListener = View.OnClickListener { clicked += it.tag }
    }
    private val slider = SettingsSliderExtra().apply {
        title = "Speed"; prefKey = "speed"; defaultValue = 30; enabled = true
        clickListener = View.OnClickListener { clicked += it.tag }
    }
    private val toggle = SettingsToggleExtra().apply {
        title = "Sparkles"; summary = "Tiny lights"; disabledReason = "Needs the full version"
        prefKey = "sparkles"; defaultValue = false; enabled = true
        checkChangedListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> checked += isChecked }
        clickListener = View.OnClickListener { clicked += it.tag }
    }
    private val radio = SettingsRadioGroup().apply {
        title = "Shape"; prefKey = "shape"; defaultValue = "Orb"; radioOptions = arrayOf("Orb", "Cube"); enabled = true
    }

    private fun rows(): List<View> {
        // Stored before the adapter binds, so the slider should show 70 rather than its
        // defaultValue of 30; commit() writes synchronously.
        prefs().edit().putInt("speed", 70).commit()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        // The model order here is the row order that the destructuring in each test relies on.
        list.adapter = AdapterSettings(listOf(function, slider, toggle, radio))
        // Lets the layout pass run so the RecyclerView has created its child rows.
        idle()
        // Only laid-out children are counted; all four rows are expected to fit on screen.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text?.toString()

    @Test
    fun enabledRowsBindTheirModelStoredValueAndClicks() {
        val (functionRow, sliderRow, toggleRow) = rows()
        assertEquals(listOf("Licences", "Open source licences"), listOf(functionRow.text(R.id.title), functionRow.text(R.id.summary)))
        functionRow.performClick()
        assertEquals(70, sliderRow.findViewById<AppCompatSeekBar>(R.id.seekbar).progress)
        // Taps on the enabled slider and toggle rows are expected not to reach their
        // clickListeners, since the final assertion expects clicked to hold only "Licences".
        sliderRow.performClick()
        assertFalse(toggleRow.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked)
        // Flips the checkbox from its default false, which fires checkChangedListener once with
        // true.
        toggleRow.performClick()
        assertTrue(toggleRow.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked)
        assertEquals(listOf(true), checked)
        assertEquals(listOf<Any?>("Licences"), clicked)
    }

    @Test
    fun disabledRowsDimShowTheirReasonAndHandTapsToTheClickListener() {
        val (functionRow, sliderRow, toggleRow, radioRow) = rows()
        function.enabled = false
        slider.enabled = false
        toggle.enabled = false
        radio.enabled = false
        // The rows already exist, so they pick up the disabled state only through this
        // notification and a rebind.
        listOf(function, slider, toggle, radio).forEach { it.notifyObservers() }
        val radios = radioRow.findViewById<RadioGroup>(R.id.radioGroup)
        // Both radio buttons, Orb and Cube, must be disabled.
        assertEquals(listOf(false, false), (0 until radios.childCount).map { radios.getChildAt(it).isEnabled })
        assertEquals("Not now", functionRow.text(R.id.summary))
        // A disabled row dims its title to 20% opacity and shows disabledReason in place of the
        // summary.
        assertEquals(0.2f, functionRow.findViewById<View>(R.id.title).alpha)
        // The disabled slider hides its seekbar entirely.
        assertEquals(View.GONE, sliderRow.findViewById<View>(R.id.seekbar).visibility)
        assertEquals("Needs the full version", toggleRow.text(R.id.summary))
        // Disabled rows hand taps to clickListener with the row's tag. The clicked list gains
        // Speed and Sparkles, the checkbox keeps its state and checked stays empty.
        sliderRow.performClick()
        toggleRow.performClick()
        assertFalse(toggleRow.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked)
        assertEquals(listOf<Any?>("Speed", "Sparkles"), clicked)
        assertTrue(checked.isEmpty())
    }
}
