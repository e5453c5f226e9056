/*
 * Binds a tappable settings row with an icon, a title and an optional summary, and restyles it
 * whenever its model reports a change. bind fills the views, hides an empty summary, runs
 * toggleView once, and registers as the model's only observer so that later notifications repeat
 * the restyle. toggleView dims a disabled row, swaps its summary for disabledReason, and resets
 * the container's background and click listener on every call.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.SettingsFunction

class SettingsFunctionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        private val TAG = SettingsFunctionViewHolder::class.java.simpleName
    }

    private lateinit var model: SettingsFunction

    fun bind(settingsModel: SettingsFunction) {
        model = settingsModel

        itemView.findViewById<AppCompatImageView>(R.id.icon).setImageDrawable(settingsModel.icon)
        itemView.findViewById<MaterialTextView>(R.id.title).text = settingsModel.title
        itemView.findViewById<MaterialTextView>(R.id.summary).text = settingsModel.summary
        // Visibility is set only here, from summary. toggleView later writes disabledReason
        // without changing visibility, so a row with an empty summary never shows its disabled
        // reason.
        itemView.findViewById<MaterialTextView>(R.id.summary).visibility =
            if (!settingsModel.summary.isNullOrEmpty()) View.VISIBLE else View.GONE

        itemView.findViewById<ConstraintLayout>(R.id.layoutSectionParent)
            .setOnClickListener(settingsModel.clickListener)

        itemView.findViewById<ConstraintLayout>(R.id.layoutSectionParent).tag = settingsModel.title

        //Observable
        toggleView()
        // This drops observers from earlier binds, so a model rebound to another holder updates
        // only the current one.
        model.deleteObservers()
        model.addObserver { observable, any ->
            if (observable == settingsModel) {
                toggleView()
            }
        }
    }

    private fun toggleView() {
        val alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<AppCompatImageView>(R.id.icon).alpha = alpha
        itemView.findViewById<MaterialTextView>(R.id.title).alpha = alpha
        itemView.findViewById<MaterialTextView>(R.id.summary).alpha = if (model.enabled) 1f else 0.4f
        itemView.findViewById<MaterialTextView>(R.id.summary).text =
            (if (model.enabled) model.summary else model.disabledReason)
        itemView.findViewById<MaterialTextView>(R.id.summary).setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (model.enabled) R.color.secondaryText else R.color.secondary
            )
        )
        // A disabled row gets a transparent background in place of the accent drawable.
        itemView.findViewById<ConstraintLayout>(R.id.layoutSectionParent)
            .setBackgroundResource(
                if (model.enabled) R.drawable.simple_button_rect_accent else R.color.transparent
            )
        // The container keeps model.clickListener whether the row is enabled or not, so taps still
        // reach it while the row is dimmed.
        itemView.findViewById<ConstraintLayout>(R.id.layoutSectionParent).setOnClickListener(
            model.clickListener
        )
    }

}
