/*
 * Settings screen for the HexOrb live wallpaper. It turns taps, toggles, radio choices and slider
 * drags from a settings list into SharedPreferences writes, and passes every changed key on to
 * analytics and the Unity wallpaper. A lazily built settings model receives four listeners, and
 * each listener picks its branch by comparing the view's tag with a string resource title. A
 * preference listener, registered in onStart and unregistered in onStop, reports each changed key
 * and re-applies the unlock state. The shouldFinishOnPause flag decides whether leaving the screen
 * closes it; flows that open another activity clear it first.
 */
package com.elrerel.hexorb.activities

import android.app.ActivityManager
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade
import com.elrerel.hexorb.LiveWallpaperService
import com.elrerel.hexorb.R
import com.elrerel.hexorb.models.HexOrbSettingsModel
import com.elrerel.wallpapersettings.activities.ActivityDonate
import com.elrerel.wallpapersettings.activities.ActivitySettings
import com.elrerel.wallpapersettings.adapters.AdapterSettings
import com.elrerel.wallpapersettings.helpers.AnalyticsHelper
import com.elrerel.wallpapersettings.helpers.AndroidUiTools

class ActivityHexOrbSettings : ActivitySettings() {
    companion object {
        private val TAG = ActivityHexOrbSettings::class.java.simpleName
    }

    /**
     * Built lazily so that the listener properties, which are initialized further down the class
     * body, already hold their objects when the model is first read from a lifecycle method.
     */
    private val settingsModel: HexOrbSettingsModel by lazy { HexOrbSettingsModel(this,
            functionClickListener,
            seekBarListener,
            checkboxListener,
            radioChangedListener)
    }

    /**
     * The adapter wraps the model's item list, so notifyObservers on a model item and
     * notifyDataSetChanged on this adapter both refresh the same rows.
     */
    private val adapterSettings: AdapterSettings by lazy { AdapterSettings(
            settingsModel.settingsList)
    }

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the activity reaches STARTED. Returning from the color picker sets
     * shouldFinishOnPause back to true. A result without data stores nothing. Otherwise the
     * picker's "result" extra is written to color_selected, which also fires the preference
     * listener and so reaches the wallpaper.
     */
    private var getOrbColorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        shouldFinishOnPause = true

        result?.data?.let { data ->
            val resultString = data.getStringExtra("result")
            sharedPreferences?.edit()?.apply {
                putString("color_selected", resultString)
                apply()
            }
        }
    }

    override val settingsAdapter: AdapterSettings get() {
        return adapterSettings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clicking the donate button runs supportTheDeveloperOnClickListener, which keeps this
        // screen alive while the donate activity is open.
        setDonateButtonListener(supportTheDeveloperOnClickListener)
        toggleDonateButton(true)
    }

    override fun onStart() {
        super.onStart()
        // The listener is registered before the unlock flag is read, so unlock changes made while
        // the screen is visible are caught. updateLockedViews runs before setAppUnlocked, so the
        // premium items are set last.
        if (sharedPreferences != null) {
            sharedPreferences!!.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener)
            appIsUnlocked = sharedPreferences!!.getBoolean("isUnlocked", false)
            updateLockedViews()
            setAppUnlocked(appIsUnlocked)
        }
    }

    override fun onPause() {
        // finish runs before super.onPause. With the flag true, leaving the screen (for example,
        // pressing Home) closes it. The donate, color-picker and first-time wallpaper-chooser
        // flows clear the flag so the screen survives them.
        if (shouldFinishOnPause) {
            finish()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the color picker or the donate screen.
        LiveWallpaperUnityFacade.getEventsProxy().preferencesActivityTriggered()
    }

    override fun onStop() {
        super.onStop()

        // Mirrors the registration in onStart, so preference changes are only handled while the
        // activity is started.
        if (sharedPreferences != null) {
            sharedPreferences!!.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener)
        }
    }

    /**
     * Scans the running services for LiveWallpaperService by class name. Integer.MAX_VALUE asks
     * for every entry, and the first match returns true.
     */
    override val isWallpaperRunning: Boolean get() {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {

            if (LiveWallpaperService::class.java.name == service.service.className) {
                return true
            }
        }

        return false
    }

    /**
     * The only product id this subclass adds to whatever the base class collects.
     */
    override val extraInAppSkus: ArrayList<String> get() {
        return arrayListOf(
                "hexorb_unlock",
        )
    }

    /**
     * Derives two enabled states from stored preferences. The orb color item is locked while the
     * battery drives the color, and the spin-sensitivity slider is usable only for one swipe mode.
     */
    private fun updateLockedViews() {
        // A missing preferences object or key counts as false, which leaves the color picker
        // enabled.
        val batteryColorDisabled = sharedPreferences?.getBoolean("battery_controlled_color", false) ?: false

        settingsModel.functionSetOrbColor.enabled = !batteryColorDisabled
        settingsModel.functionSetOrbColor.disabledReason =
                if (batteryColorDisabled) "Disabled because the color is controlled by Battery Percentage." else null
        settingsModel.functionSetOrbColor.notifyObservers()

        // The entry at index 2 of double_tap_options is the change-color choice. It is disabled by
        // its title while the battery controls the color.
        val changeColorOptionTitle = resources.getStringArray(R.array.double_tap_options)[2]

        // Update the radio group for double tap options.
        if (batteryColorDisabled) {
            settingsModel.radioGroupDoubleTapOptions.radiosDisabled.add(changeColorOptionTitle)
        } else {
            settingsModel.radioGroupDoubleTapOptions.radiosDisabled.remove(changeColorOptionTitle)
        }

        settingsModel.radioGroupDoubleTapOptions.notifyObservers()

        val arrayOfSwipeOptions = resources.getStringArray(R.array.swipe_options)

        // Falls back to the first swipe option when nothing has been stored yet.
        val currentSwipeOption =
                sharedPreferences?.getString("homescreen", arrayOfSwipeOptions.first()) ?: arrayOfSwipeOptions.first()

        // Stored values are radio-button labels, so the label must match the array text exactly.
        // For example, a stored value equal to arrayOfSwipeOptions[0] disables the slider with the
        // Homescreen reason.
        val orbSpinEnabled = currentSwipeOption == arrayOfSwipeOptions[1]

        settingsModel.sliderOrbSpinSensitivity.enabled = orbSpinEnabled
        settingsModel.sliderOrbSpinSensitivity.disabledReason =
                if (!orbSpinEnabled) "Disabled because the swipe setting is set to Homescreen." else null
        settingsModel.sliderOrbSpinSensitivity.notifyObservers()
    }

    /**
     * Enables or disables the three premium items together. When locked, each item gets the
     * locked-app reason string.
     */
    override fun setAppUnlocked(unlocked: Boolean) {
        super.setAppUnlocked(unlocked)
        settingsModel.toggleBatteryControlledColor.enabled = unlocked
        settingsModel.sliderBrightness.enabled = unlocked
        settingsModel.toggleBloom.enabled = unlocked
        if (!unlocked) {
            val reason = getString(R.string.reason_app_locked)
            settingsModel.toggleBatteryControlledColor.disabledReason = reason
            settingsModel.sliderBrightness.disabledReason = reason
            settingsModel.toggleBloom.disabledReason = reason
        } else {
            // Once unlocked, the battery toggle keeps functionClickListener while the brightness
            // and bloom items lose their click listeners.
            settingsModel.toggleBatteryControlledColor.clickListener = functionClickListener
            settingsModel.sliderBrightness.clickListener = null
            settingsModel.toggleBloom.clickListener = null
        }

        // Each item is notified separately so its bound row redraws with the new enabled state and
        // reason.
        settingsModel.toggleBatteryControlledColor.notifyObservers()
        settingsModel.sliderBrightness.notifyObservers()
        settingsModel.toggleBloom.notifyObservers()
    }

    private val supportTheDeveloperOnClickListener = View.OnClickListener {
        // Cleared before the donate activity starts, so the onPause that follows does not finish
        // this screen.
        shouldFinishOnPause = false
        val intent = ActivityDonate.newIntent(this@ActivityHexOrbSettings)
        startActivity(intent)
    }

    /**
     * Picks the action by the clicked view's tag, which the settings model sets to the item's
     * title string.
     */
    private val functionClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (view.tag == getString(R.string.set_wallpaper_title)) {
                AnalyticsHelper.instance(this@ActivityHexOrbSettings).log(Log.DEBUG,
                        TAG,
                        "Set wallpaper clicked")
                // If the wallpaper is not running yet, the screen stays open behind the chooser.
                // If it is already running, pausing closes the screen as usual.
                if (!isWallpaperRunning) {
                    shouldFinishOnPause = false
                }
                openWallpaperChooser()
            } else if (view.tag == getString(R.string.set_color_title)) {
                AnalyticsHelper.instance(this@ActivityHexOrbSettings).log(Log.DEBUG,
                        TAG,
                        "Set orb color clicked")
                // The picker opens only while the battery is not controlling the color. It
                // receives the stored color, which defaults to the red color string. The return is
                // taken only when sharedPreferences is null.
                if (settingsModel.functionSetOrbColor.enabled) {
                    val currentSelection = sharedPreferences?.getString("color_selected",
                            getString(R.string.string_color_red)) ?: return
                    val intent = Intent(this@ActivityHexOrbSettings, ActivityPagerSelector::class.java)
                    intent.putExtra("currentSelection", currentSelection)
                    shouldFinishOnPause = false
                    getOrbColorLauncher.launch(intent)
                }
            } else if (view.tag == getString(R.string.battery_controlled_color_title)) {
                AnalyticsHelper.instance(this@ActivityHexOrbSettings).log(Log.DEBUG,
                        TAG,
                        "Set battery controlled color clicked")
                // A tap on the locked battery toggle pulses the donate button instead of doing
                // anything else.
                if (!settingsModel.toggleBatteryControlledColor.enabled && !appIsUnlocked) {
                    animateDonateButton()
                }
            } else if (view.tag == getString(R.string.set_brightness_title)) {
                // Analytics and the donate pulse happen only while the slider is disabled.
                if (!settingsModel.sliderBrightness.enabled) {
                    AnalyticsHelper.instance(this@ActivityHexOrbSettings)
                            .log(Log.DEBUG, TAG, "Set slider brightness clicked")
                    if (!appIsUnlocked)
                        animateDonateButton()
                }
            } else if (view.tag == getString(R.string.set_bloom_title)) {
                if (!settingsModel.sliderBrightness.enabled) {
                    AnalyticsHelper.instance(this@ActivityHexOrbSettings).log(Log.DEBUG,
                            TAG,
                            "Set bloom clicked")
                    if (!appIsUnlocked)
                        animateDonateButton()
                }
            }
        }
    }

    private val radioChangedListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(radioGroup: RadioGroup?, radioId: Int) {
            // A radio change stores the selected button's visible text, not its id. That text is
            // what updateLockedViews compares against the string arrays.
            if (radioGroup?.tag == getString(R.string.set_swipe_options_title)) {
                val selectedRadioButton = radioGroup?.findViewById<RadioButton?>(radioId)
                selectedRadioButton?.let { radioButton ->
                    val selection = radioButton.text
                    AnalyticsHelper.instance(radioButton.context)
                            .log(Log.DEBUG, TAG, "Set swipe option changed to: $selection")
                    sharedPreferences?.edit()?.apply {
                        putString("homescreen", selection.toString())
                        apply()
                    }

                    // Refreshed immediately so the spin-sensitivity slider follows the new swipe
                    // mode.
                    updateLockedViews()
                }
            } else if (radioGroup?.tag == getString(R.string.set_double_tap_title)) {
                val selectedRadioButton = radioGroup?.findViewById<RadioButton?>(radioId)
                selectedRadioButton?.let { radioButton ->
                    val selection = radioButton.text
                    AnalyticsHelper.instance(radioButton.context)
                            .log(Log.DEBUG, TAG, "Double tap option changed to: $selection")
                    sharedPreferences?.edit()?.apply {
                        putString("double_tap_option", selection.toString())
                        apply()
                    }
                }
            }
        }
    }

    /**
     * Values are written only when a drag ends, so a whole drag produces one preference write and
     * one wallpaper update.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStopTrackingTouch(seekbar: SeekBar?) {
            if (seekbar == null) return
            if (seekbar.tag == getString(R.string.set_spin_sensitivity_title)) {
                AnalyticsHelper.instance(this@ActivityHexOrbSettings).log(Log.DEBUG, TAG, "Orb spin sensitivity set: ${seekbar.progress}")
                sharedPreferences?.edit()?.apply {
                    putInt("spin_sensitivity", seekbar.progress)
                    apply()
                }
            } else if (seekbar.tag == getString(R.string.set_brightness_title)) {
                AnalyticsHelper.instance(this@ActivityHexOrbSettings)
                        .log(Log.DEBUG, TAG, "Brightness set: ${seekbar.progress}")
                sharedPreferences?.edit()?.apply {
                    putInt("brightness", seekbar.progress)
                    apply()
                }
            }
        }

        override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
            // do nothing
        }

        override fun onStartTrackingTouch(seekbar: SeekBar?) {
            // do nothing
        }

    }

    private val checkboxListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(checkbox: CompoundButton?, checked: Boolean) {
            // The battery toggle also refreshes locked views, because it gates both the color
            // picker and the change-color double-tap option.
            if (checkbox?.tag == getString(R.string.battery_controlled_color_title)) {
                AnalyticsHelper.instance(this@ActivityHexOrbSettings)
                        .log(Log.DEBUG, TAG, "Toggle battery color to: $checked")
                sharedPreferences?.edit()?.apply {
                    putBoolean("battery_controlled_color", checked)
                    apply()
                }
                updateLockedViews()
            } else if (checkbox?.tag == getString(R.string.set_bloom_title)) {
                AnalyticsHelper.instance(this@ActivityHexOrbSettings)
                        .log(Log.DEBUG, TAG, "Toggle bloom set to: $checked")
                sharedPreferences?.edit()?.apply {
                    putBoolean("bloom", checked)
                    apply()
                }
            } else if (checkbox?.tag == getString(R.string.set_mute_title)) {
                AnalyticsHelper.instance(this@ActivityHexOrbSettings)
                        .log(Log.DEBUG, TAG, "Toggle mute set to: $checked")
                sharedPreferences?.edit()?.apply {
                    putBoolean("is_muted", checked)
                    apply()
                }
            }
        }
    }

    /**
     * Runs for every preference write made while the activity is started, including writes from
     * other components. It logs the key and forwards it to the wallpaper.
     */
    private val mOnSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        AnalyticsHelper.instance(this@ActivityHexOrbSettings)
                .log(Log.DEBUG, TAG, "Preference changed: $key")

        // The value is read generically and turned into a string for the analytics properties. An
        // absent key becomes the text "null".
        val value = preferences.all[key].toString()

        when (key) {
            "spin_sensitivity", "brightness" -> {
                // Assumes these two keys hold integers, as written by putInt in seekBarListener.
                // Their analytics property is the descriptor for the number, not the raw value.
                val intValue = value.toInt()
                val description = AndroidUiTools.getNumberDescriptor(intValue)
                AnalyticsHelper.instance(applicationContext).updateUserProperties(key, description)
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key)
            }
            "isUnlocked" -> {
                // Re-applies the premium item states and refreshes every adapter row, because
                // locking changes several items at once.
                val isUnlocked = preferences.getBoolean(key, false)
                setAppUnlocked(isUnlocked)
                settingsAdapter.notifyDataSetChanged()
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key)
                return@OnSharedPreferenceChangeListener //do not track isUnlocked key as a user property
            }
            else -> {
                // Every other key is recorded with its raw string. For example, enabling bloom
                // records "true" under the key bloom.
                AnalyticsHelper.instance(applicationContext).updateUserProperties(key, value)
                LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key)
            }
        }
    }
}
