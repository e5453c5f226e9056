package com.elrerel.wallpapersettings.objects

import android.graphics.drawable.Drawable
import android.view.View

import java.util.Observable

class SettingsFunction : Observable() {
    var icon: Drawable? = null
    var title: String? = null
    var summary: String? = null
    var clickListener: View.OnClickListener? = null
    var enabled: Boolean = false
    var disabledReason: String? = null

    /**
     * Always true, so notifyObservers() notifies every time without setChanged(), and
     * clearChanged() has no effect.
     */
    override fun hasChanged(): Boolean {
        return true
    }
}
