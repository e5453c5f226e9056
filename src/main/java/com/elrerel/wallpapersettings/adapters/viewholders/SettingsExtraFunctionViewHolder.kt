/*
 * Binds a clickable settings row to a SettingsFunctionExtra and keeps its look in step with the
 * model's enabled flag. bind stores the model, fills the title and summary and wires the row's
 * click listener. It then calls toggleView, which dims the texts and shows disabledReason in place
 * of the summary while the model is disabled. An observer on the model runs toggleView again
 * whenever the model notifies, so later changes show without a rebind.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.SettingsFunctionExtra

class SettingsExtraFunctionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        private val TAG = SettingsExtraFunctionViewHolder::class.java.simpleName
    }

    /**
     * Set at the start of bind and read by toggleView, so bind must run before toggleView.
     */
    private lateinit var model: SettingsFunctionExtra

    fun bind(settingsModel: SettingsFunctionExtra) {
        this.model = settingsModel
        itemView.findViewById<MaterialTextView>(R.id.title).text = settingsModel.title
        itemView.findViewById<MaterialTextView>(R.id.summary).text = settingsModel.summary
        itemView.findViewById<MaterialTextView>(R.id.summary).visibility = if (settingsModel.summary.isNullOrEmpty()) View.GONE else View.VISIBLE

        itemView.findViewById<LinearLayout>(R.id.layoutSectionParent).setOnClickListener(settingsModel.clickListener)
        // Tagging the row with the title lets a listener shared by several rows tell them apart by
        // the view it receives.
        itemView.findViewById<LinearLayout>(R.id.layoutSectionParent).tag = settingsModel.title
        toggleView()

        // Clearing older observers first stops repeated binds from stacking callbacks on the same
        // model.
        model.deleteObservers()
        model.addObserver { observable, _ ->
            if (observable == settingsModel) {
                toggleView()
            }
        }
    }

    private fun toggleView() {
        itemView.findViewById<MaterialTextView>(R.id.title).alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<MaterialTextView>(R.id.summary).alpha = if (model.enabled) 1f else 0.4f
        itemView.findViewById<MaterialTextView>(R.id.summary).text = if (model.enabled) model.summary else model.disabledReason
        itemView.findViewById<MaterialTextView>(R.id.summary).visibility = if (model.summary.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.findViewById<MaterialTextView>(R.id.summary).setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (model.enabled) R.color.primaryText else R.color.secondary
            )
        )
    }
}
