package com.elrerel.wallpapersettings.objects

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar

import java.util.Observable

class SettingsSlider : SettingsObservable() {

    var title: String? = null
    var prefKey: String? = null
    var sliderListener: SeekBar.OnSeekBarChangeListener? = null
    var enabled: Boolean = false
    var disabledReason: String? = null
    var clickListener: View.OnClickListener? = null
    var icon: Drawable? = null
    var defaultValue: Int? = null

    /**
     * Always true, so notifyObservers() notifies every time without setChanged(), and
     * clearChanged() has no effect.
     */
    override fun hasChanged(): Boolean {
        return true
    }
}
