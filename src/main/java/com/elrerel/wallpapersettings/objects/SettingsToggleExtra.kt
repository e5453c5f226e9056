/*
 * Toggle row data like SettingsToggle but without an icon: preference key, Boolean default, change
 * and click listeners, enabled flag and disabled reason.
 */
package com.elrerel.wallpapersettings.objects

import android.view.View
import android.widget.CompoundButton

class SettingsToggleExtra : SettingsObservable() {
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
