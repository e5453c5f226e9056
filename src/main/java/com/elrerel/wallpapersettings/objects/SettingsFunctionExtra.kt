/*
 * Row data like SettingsFunction but without an icon: texts, click listener, enabled flag and
 * disabled reason.
 */
package com.elrerel.wallpapersettings.objects

import android.view.View

class SettingsFunctionExtra : SettingsObservable() {
    var title: String? = null
    var summary: String? = null
    var clickListener: View.OnClickListener? = null
    var enabled: Boolean = false
    var disabledReason: String? = null
}
