/*
 * Shows a section header's title in upper case, using the device's default locale. A null title
 * sets the text to null.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.SettingsHeader
import java.util.Locale

class SettingsGroupHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        private val TAG = SettingsGroupHeaderViewHolder::class.java.simpleName
    }

    fun bind(model: SettingsHeader) {
        itemView.findViewById<MaterialTextView>(R.id.title).text = model.title?.uppercase(Locale.getDefault())
    }

}
