/*
 * Row data for an on/off setting stored under prefKey, with both a checked-change and a click
 * listener, an enabled flag and a disabled reason. Every notifyObservers call reaches observers.
 */
package com.elrerel.wallpapersettings.objects

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton

class SettingsToggle : SettingsObservable() {
    var icon: Drawable? = null
    var title: String? = null
    var summary: String? = null
    var prefKey: String? = null
    /**
     * Read as a Boolean by the view holder.
     */
    var defaultValue: Any? = null
    var checkChangedListener: CompoundButton.OnCheckedChangeListener? = null
    var clickListener: View.OnClickListener? = null
    var enabled: Boolean = false
    var disabledReason: String? = null
}
