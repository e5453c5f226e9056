/*
 * Gathers the string keys under which settings are stored, grouped by wallpaper (HexOrb, parallax
 * cube, enchanted rose), plus an unlock flag and touch slop values. Each is a const val, so its
 * string is inlined wherever it is used. Changing a value moves the setting to a new key and
 * leaves data saved under the old string unread.
 */
package com.elrerel.wallpapersettings.objects

object PrefKeys {
    const val PREF_APP_UNLOCKED = "isUnlocked"

    const val PREF_HEXORB_COLOR_SELECTED = "color_selected"
    const val PREF_HEXORB_BRIGHTNESS = "brightness"
    const val PREF_HEXORB_BLOOM = "bloom"
    const val PREF_HEXORB_BATTERY_CONTROLLED_COLOR = "battery_controlled_color"
    /**
     * PREF_PARALLAX_CUBE_DOUBLE_TAP_OPTION and PREF_ENCHANTED_ROSE_DOUBLE_TAP_SETTING use the same
     * string "double_tap_option", so all three constants name one key and read the same entry in
     * any shared store.
     */
    const val PREF_HEXORB_DOUBLE_TAP_OPTION = "double_tap_option"
    /**
     * The stored key is "homescreen", which does not match the constant's name, so the constant
     * can be renamed freely but the string cannot be edited without losing saved values.
     */
    const val PREF_HEXORB_SWIPE_SETTING = "homescreen"
    const val PREF_HEXORB_SPIN_SENSITIVITY = "spin_sensitivity"
    const val PREF_HEXORB_MUTE = "is_muted"

    const val REMOTE_CONFIG_IMAGE_TO_USE = "image_to_use"

    const val PREF_PARALLAX_CUBE_COLOR_TYPE_SELECTED = "type_of_color"
    const val PREF_PARALLAX_CUBE_COLOR_PRESET_SELECTED = "color_preset"
    const val PREF_PARALLAX_CUBE_COLOR_CUSTOM_SELECTED = "color_custom"
    const val PREF_PARALLAX_CUBE_ROTATION_SENSITIVITY = "rotation_sensitivity"
    const val PREF_PARALLAX_CUBE_SPRINGINESS = "springiness"
    const val PREF_PARALLAX_CUBE_DOUBLE_TAP_OPTION = "double_tap_option"

    const val PREF_ENCHANTED_ROSE_SPARKLES_AMOUNT = "sparkles_amount"
    const val PREF_ENCHANTED_ROSE_PEDESTAL_STYLE_SELECTED = "pedestal_selected"
    const val PREF_ENCHANTED_ROSE_BACKGROUND_SELECTED = "background_selected"
    const val PREF_ENCHANTED_ROSE_GYROSCOPE_ENABLED = "gyroscope_enabled"
    const val PREF_ENCHANTED_ROSE_GYROSCOPE_INVERTED = "gyroscope_inverted"
    const val PREF_ENCHANTED_ROSE_ROSE_ROTATION_SPEED = "rose_rotation_speed"
    const val PREF_ENCHANTED_ROSE_CHARGING_FX_ENABLED = "charging_fx_enabled"
    const val PREF_ENCHANTED_ROSE_IS_PLUGGED_IN = "is_plugged_in"
    const val PREF_ENCHANTED_ROSE_CURRENT_BATTERY_LEVEL = "current_battery_level"
    const val PREF_ENCHANTED_ROSE_DOUBLE_TAP_SETTING = "double_tap_option"
    const val PREF_ENCHANTED_ROSE_SWIPE_ROTATION = "swipe_rotation"
    const val PREF_ENCHANTED_ROSE_SWIPE_SENSITIVITY = "swipe_sensitivity"
    const val PREF_ENCHANTED_ROSE_SWIPE_INVERTED = "inverted_swipe"
    const val PREF_ENCHANTED_ROSE_FREE_LIFE_CONTROL_ENABLED = "manual_life_control"
    const val PREF_ENCHANTED_ROSE_GLASS_TYPE_CHOSEN = "glass_type"
    const val PREF_ENCHANTED_ROSE_JAR_VISIBLE = "jar_visible"
    const val PREF_ENCHANTED_ROSE_PETAL_COLOR_SELECTED = "petal_color_selected"

    const val PREF_TAP_TIME_SLOP = "tap_time_slop"
    const val PREF_TOUCH_DRAG_SLOP = "touch_drag_slop"
}
