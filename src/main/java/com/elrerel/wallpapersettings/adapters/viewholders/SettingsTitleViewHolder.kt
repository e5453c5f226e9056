/*
 * Shows a plain section title row with no model, observer or listener, so recycling needs nothing
 * more than overwriting the text on each bind.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R

class SettingsTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        private val TAG: String = SettingsTitleViewHolder::class.java.simpleName
    }

    fun bind(title: String) {
        itemView.findViewById<MaterialTextView>(R.id.title).text = title
    }
}
