/*
 * Row data for a radio group: its option texts, the preference key and default it is stored under,
 * the options shown disabled, and a change listener. As a SettingsObservable, every
 * notifyObservers call reaches its observers.
 */
package com.elrerel.wallpapersettings.objects

import android.graphics.drawable.Drawable
import android.widget.RadioGroup

class SettingsRadioGroup : SettingsObservable() {
    var icon: Drawable? = null
    var title: String? = null
    var summary: String? = null
    var prefKey: String? = null
    var defaultValue: String? = null
    var radioOptions: Array<String>? = null
    /**
     * Option texts whose radio buttons are shown disabled.
     */
    val radiosDisabled: MutableSet<String> = mutableSetOf()
    var radioChangedListener: RadioGroup.OnCheckedChangeListener? = null
    var enabled: Boolean = false
    var disabledReason: String? = null
}
