/*
 * Declares the same fields and defaults as SettingsSlider under a separate type, so the two
 * classes differ only by class. Enabled starts false and every other field starts null.
 */
package com.elrerel.wallpapersettings.objects

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar

class SettingsSliderExtra : SettingsObservable() {
    var title: String? = null
    var prefKey: String? = null
    var sliderListener: SeekBar.OnSeekBarChangeListener? = null
    var enabled: Boolean = false
    var disabledReason: String? = null
    var clickListener: View.OnClickListener? = null
    var icon: Drawable? = null
    var defaultValue: Int? = null
}
