package com.elrerel.hexorb.models

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.elrerel.hexorb.R
import com.elrerel.wallpapersettings.objects.SettingsAppTitle
import com.elrerel.wallpapersettings.objects.SettingsDivider
import com.elrerel.wallpapersettings.objects.SettingsFunction
import com.elrerel.wallpapersettings.objects.SettingsHeader
import com.elrerel.wallpapersettings.objects.SettingsModel
import com.elrerel.wallpapersettings.objects.SettingsRadioGroup
import com.elrerel.wallpapersettings.objects.SettingsSlider
import com.elrerel.wallpapersettings.objects.SettingsToggle

class HexOrbSettingsModel(
    context: Context,
    onClickListener: View.OnClickListener,
    onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener,
    onCheckedChangeListener: CompoundButton.OnCheckedChangeListener,
    radioGroupCheckedChangeListener: RadioGroup.OnCheckedChangeListener
) : SettingsModel(context,
        onClickListener,
        onSeekBarChangeListener,
        onCheckedChangeListener,
        radioGroupCheckedChangeListener
    ) {

    // App title
    val appTitle = SettingsAppTitle().apply {
        setTitle(context.getString(R.string.app_settings_title))
    }

    // Group: Set Wallpaper
    val headerSetWallpaper = SettingsHeader().apply {
        setTitle(context.getString(R.string.set_wallpaper_title))
    }

    val functionSetWallpaper = SettingsFunction().apply {
        // The `!!` throws if the drawable resource cannot be loaded, which fails construction of
        // the whole model.
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_wallpaper)!!)
        setTitle(context.getString(R.string.set_wallpaper_title))
        setSummary(null)
        // Every item shares one click listener, so the listener itself must tell the sources
        // apart.
        setClickListener(onClickListener)
        setEnabled(true)
    }

    val divider01 = SettingsDivider()

    // Group: Color
    val headerColor = SettingsHeader().apply {
        setTitle(context.getString(R.string.group_color))
    }

    // Set Orb Color - this is a function not a toggle
    val functionSetOrbColor = SettingsFunction().apply {
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_color)!!)
        setTitle(context.getString(R.string.set_color_title))
        setSummary(context.getString(R.string.set_color_summary))
        setClickListener(onClickListener)
        setEnabled(true)
    }

    // Set Orb Color using battery
    val toggleBatteryControlledColor = SettingsToggle().apply {
        // The toggle icons are passed without `!!`, so SettingsToggle.setIcon accepts a null
        // drawable.
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_battery_charging_full))
        setTitle(context.getString(R.string.battery_controlled_color_title))
        setSummary(context.getString(R.string.battery_controlled_color_summary))
        // Each pref key names the stored value for one item, so keys must stay distinct across
        // items.
        setPrefKey("battery_controlled_color")
        setDefaultValue(false)
        setCheckChangedListener(onCheckedChangeListener)
        setClickListener(onClickListener)
        // Battery color, brightness and bloom all start disabled, unlike the Controls group items.
        setEnabled(false)
    }

    val sliderBrightness = SettingsSlider().apply {
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_brightness_low)!!)
        setTitle(context.getString(R.string.set_brightness_title))
        setPrefKey("brightness")
        setDefaultValue(50)
        setSliderListener(onSeekBarChangeListener)
        setClickListener(onClickListener)
        setEnabled(false)
    }

    val toggleBloom = SettingsToggle().apply {
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_glow))
        setTitle(context.getString(R.string.set_bloom_title))
        setSummary(context.getString(R.string.set_bloom_summary))
        setPrefKey("bloom")
        setDefaultValue(false)
        setCheckChangedListener(onCheckedChangeListener)
        setClickListener(onClickListener)
        setEnabled(false)
    }

    val divider02 = SettingsDivider()

    // Group: Controls
    val headerControls = SettingsHeader().apply {
        setTitle(context.getString(R.string.group_controls))
    }

    // Swipe Options
    val radioGroupSwipeOptions = SettingsRadioGroup().apply {
        val swipeOptions = context.resources.getStringArray(R.array.swipe_options)
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_swipe)!!)
        setTitle(context.getString(R.string.set_swipe_options_title))
        setSummary(context.getString(R.string.set_swipe_options_summary))
        setRadioChangedListener(radioGroupCheckedChangeListener)
        setPrefKey("homescreen")
        setEnabled(true)
        // first() throws NoSuchElementException if swipe_options is empty. The default must also
        // be one of the options.
        setDefaultValue(swipeOptions.first())
        setRadioOptions(swipeOptions)
    }

    // Sensitivity for spinning
    val sliderOrbSpinSensitivity = SettingsSlider().apply {
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_rotate_left)!!)
        setTitle(context.getString(R.string.set_spin_sensitivity_title))
        setPrefKey("spin_sensitivity")
        setDefaultValue(40)
        setSliderListener(onSeekBarChangeListener)
        setClickListener(onClickListener)
        setEnabled(true)
    }

    // Double Tap Options
    val radioGroupDoubleTapOptions = SettingsRadioGroup().apply {
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_double_tap)!!)
        setTitle(context.getString(R.string.set_double_tap_title))
        setPrefKey("double_tap_option")
        setSummary(context.getString(R.string.set_double_tap_summary))
        setRadioChangedListener(radioGroupCheckedChangeListener)
        setEnabled(true)
        // Indexing [0] throws on an empty double_tap_options array. The array is read twice, once
        // for the default and once for the options.
        setDefaultValue(context.resources.getStringArray(R.array.double_tap_options)[0])
        setRadioOptions(context.resources.getStringArray(R.array.double_tap_options))
    }

    val toggleMuteSounds = SettingsToggle().apply {
        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_sound_off))
        setTitle(context.getString(R.string.set_mute_title))
        setSummary(context.getString(R.string.set_mute_summary))
        setPrefKey("is_muted")
        // Sounds start muted until the user changes this toggle.
        setDefaultValue(true)
        setCheckChangedListener(onCheckedChangeListener)
        setClickListener(onClickListener)
        setEnabled(true)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block must stay
     * below every item it lists, or those items would still be null here.
     */
    init {
        // The items go in the order written here, with headers and dividers placed between their
        // groups.
        setSettingsList(
            listOf(
                // App title
                appTitle,

                // Set Wallpaper
                headerSetWallpaper,
                functionSetWallpaper,
                divider01,

                // Color group
                headerColor,
                functionSetOrbColor,
                toggleBatteryControlledColor,
                sliderBrightness,
                toggleBloom,
                divider02,

                // Controls group
                headerControls,
                radioGroupSwipeOptions,
                sliderOrbSpinSensitivity,
                radioGroupDoubleTapOptions,
                toggleMuteSounds,
            )
        )
    }
}
