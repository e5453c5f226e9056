/*
 * Builds the wallpaper's settings screen as a fixed list of entries: an app title, then three
 * groups marked by headers and dividers. The groups contain function, toggle, slider and
 * radio-group entries. Every entry takes its title, summary and icon from resources through the
 * given context. Each entry is wired to one of the four listeners passed in, and that listener is
 * shared by all entries of the same kind. The entries are created as properties in declaration
 * order, then the init block collects them into settingsList.
 */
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

/**
 * The four listeners go to SettingsModel and are also used directly by the entries below.
 */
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
        title = context.getString(R.string.app_settings_title)
    }

    // Group: Set Wallpaper
    val headerSetWallpaper = SettingsHeader().apply {
        title = context.getString(R.string.set_wallpaper_title)
    }

    val functionSetWallpaper = SettingsFunction().apply {
        // `!!` makes construction throw if this drawable cannot be loaded.
        icon = ContextCompat.getDrawable(context, R.drawable.ic_wallpaper)!!
        title = context.getString(R.string.set_wallpaper_title)
        summary = null
        clickListener = onClickListener
        enabled = true
    }

    val divider01 = SettingsDivider()

    // Group: Color
    val headerColor = SettingsHeader().apply {
        title = context.getString(R.string.group_color)
    }

    // Set Orb Color - this is a function not a toggle
    val functionSetOrbColor = SettingsFunction().apply {
        icon = ContextCompat.getDrawable(context, R.drawable.ic_color)!!
        title = context.getString(R.string.set_color_title)
        summary = context.getString(R.string.set_color_summary)
        // Both function entries share onClickListener with the other entries, so that listener has
        // to tell clicks apart itself.
        clickListener = onClickListener
        enabled = true
    }

    // Set Orb Color using battery
    val toggleBatteryControlledColor = SettingsToggle().apply {
        // The toggle icons are passed without `!!`, so SettingsToggle.icon accepts a null
        // drawable.
        icon = ContextCompat.getDrawable(context, R.drawable.ic_battery_charging_full)
        title = context.getString(R.string.battery_controlled_color_title)
        summary = context.getString(R.string.battery_controlled_color_summary)
        // The prefKey strings are literals; any code that reads these settings must use exactly
        // the same strings.
        prefKey = "battery_controlled_color"
        defaultValue = false
        checkChangedListener = onCheckedChangeListener
        clickListener = onClickListener
        // The battery color toggle, the brightness slider and the bloom toggle are created with
        // enabled = false, unlike the other interactive entries.
        enabled = false
    }

    val sliderBrightness = SettingsSlider().apply {
        icon = ContextCompat.getDrawable(context, R.drawable.ic_brightness_low)!!
        title = context.getString(R.string.set_brightness_title)
        prefKey = "brightness"
        // Brightness starts at 50; the spin sensitivity slider below starts at 40.
        defaultValue = 50
        sliderListener = onSeekBarChangeListener
        clickListener = onClickListener
        enabled = false
    }

    val toggleBloom = SettingsToggle().apply {
        icon = ContextCompat.getDrawable(context, R.drawable.ic_glow)
        title = context.getString(R.string.set_bloom_title)
        summary = context.getString(R.string.set_bloom_summary)
        prefKey = "bloom"
        defaultValue = false
        checkChangedListener = onCheckedChangeListener
        clickListener = onClickListener
        enabled = false
    }

    val divider02 = SettingsDivider()

    // Group: Controls
    val headerControls = SettingsHeader().apply {
        title = context.getString(R.string.group_controls)
    }

    // Swipe Options
    val radioGroupSwipeOptions = SettingsRadioGroup().apply {
        // The array is read once and used for both the default and the options, so the default is
        // always the first option; an empty array makes first() throw.
        val swipeOptions = context.resources.getStringArray(R.array.swipe_options)
        icon = ContextCompat.getDrawable(context, R.drawable.ic_swipe)!!
        title = context.getString(R.string.set_swipe_options_title)
        summary = context.getString(R.string.set_swipe_options_summary)
        radioChangedListener = radioGroupCheckedChangeListener
        prefKey = "homescreen"
        enabled = true
        defaultValue = swipeOptions.first()
        radioOptions = swipeOptions
    }

    // Sensitivity for spinning
    val sliderOrbSpinSensitivity = SettingsSlider().apply {
        icon = ContextCompat.getDrawable(context, R.drawable.ic_rotate_left)!!
        title = context.getString(R.string.set_spin_sensitivity_title)
        prefKey = "spin_sensitivity"
        defaultValue = 40
        sliderListener = onSeekBarChangeListener
        clickListener = onClickListener
        enabled = true
    }

    // Double Tap Options
    val radioGroupDoubleTapOptions = SettingsRadioGroup().apply {
        icon = ContextCompat.getDrawable(context, R.drawable.ic_double_tap)!!
        title = context.getString(R.string.set_double_tap_title)
        prefKey = "double_tap_option"
        summary = context.getString(R.string.set_double_tap_summary)
        radioChangedListener = radioGroupCheckedChangeListener
        enabled = true
        // Same rule as the swipe options, but the array is fetched twice; an empty array makes [0]
        // throw ArrayIndexOutOfBoundsException.
        defaultValue = context.resources.getStringArray(R.array.double_tap_options)[0]
        radioOptions = context.resources.getStringArray(R.array.double_tap_options)
    }

    val toggleMuteSounds = SettingsToggle().apply {
        icon = ContextCompat.getDrawable(context, R.drawable.ic_sound_off)
        title = context.getString(R.string.set_mute_title)
        summary = context.getString(R.string.set_mute_summary)
        prefKey = "is_muted"
        // Sounds start muted, since the default is true.
        defaultValue = true
        checkChangedListener = onCheckedChangeListener
        clickListener = onClickListener
        enabled = true
    }

    init {
        // Kotlin runs property initializers and init blocks in textual order, so this block must
        // stay below every entry it lists, or it would collect nulls. The list fixes the sequence
        // of the entries.
        settingsList = (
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
