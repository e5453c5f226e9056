/*
 * Plain data for one settings row: icon, title, summary, click listener, enabled flag and disabled
 * reason.
 */
package com.elrerel.wallpapersettings.objects

import android.graphics.drawable.Drawable
import android.view.View

class SettingsFunction : SettingsObservable() {
    var icon: Drawable? = null
    var title: String? = null
    var summary: String? = null
    var clickListener: View.OnClickListener? = null
    var enabled: Boolean = false
    var disabledReason: String? = null
}
