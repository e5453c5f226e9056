/*
 * Renders one integer slider setting as a list row. bind restores the seekbar from the saved int
 * preference, fills the icon and title, and wires the model's slider and click listeners. It then
 * calls toggleView, which either shows the working seekbar or hides it and shows the model's
 * disabled reason in its place. An observer on the model re-runs toggleView whenever that model
 * notifies, so the row follows later changes to enabled.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.SettingsSlider

class SettingsSliderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        private val TAG: String = SettingsSliderViewHolder::class.java.simpleName
    }

    private lateinit var model: SettingsSlider

    fun bind(settingsModel: SettingsSlider) {
        model = settingsModel

        val sp = PreferenceManager.getDefaultSharedPreferences(itemView.context)
        // With no default value, the preference is not read and the seekbar keeps whatever
        // progress it had, which on a recycled row is the previous setting's.
        settingsModel.defaultValue?.also {
            val savedValue = sp.getInt(settingsModel.prefKey, it)
            itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).progress = savedValue
        }

        itemView.findViewById<AppCompatImageView>(R.id.icon).setImageDrawable(settingsModel.icon)
        itemView.findViewById<MaterialTextView>(R.id.title).text = settingsModel.title
        itemView.findViewById<MaterialTextView>(R.id.summary).alpha = 0.4f

        //put a tag, in a way it gives an identification of what pref does this holder belongs to
        itemView.tag = settingsModel.title

        // This listener is chosen from enabled at bind time only; toggleView does not change it
        // later.
        itemView.findViewById<ConstraintLayout>(R.id.layoutSectionParent).setOnClickListener(
            if (model.enabled) null else settingsModel.clickListener
        )

        itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).setOnSeekBarChangeListener(settingsModel.sliderListener)

        //put a tag, in a way it gives an identification of what pref does this holder belongs to
        itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).tag = settingsModel.title

        // Taps on the row are ignored while the setting is enabled; otherwise they are passed to
        // clickListener with the row view.
        itemView.setOnClickListener {

            if (settingsModel.enabled) return@setOnClickListener

            settingsModel.clickListener?.onClick(itemView)
        }

        toggleView()

        //register for observer
        model.deleteObservers()
        model.addObserver { observable, _ ->
            if (observable == settingsModel) {
                toggleView()
            }
        }
    }

    private fun toggleView() {
        itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).isEnabled = model.enabled
        itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).visibility =
            if (model.enabled) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatImageView>(R.id.icon).alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<MaterialTextView>(R.id.title).alpha = if (model.enabled) 1f else 0.2f
        // When enabled, the summary is hidden and emptied so only the seekbar shows. When
        // disabled, the seekbar is gone and the summary shows disabledReason in the secondary
        // color.
        itemView.findViewById<MaterialTextView>(R.id.summary).visibility =
            if (model.enabled) View.GONE else View.VISIBLE
        itemView.findViewById<MaterialTextView>(R.id.summary).text =
            if (model.enabled) null else model.disabledReason
        itemView.findViewById<MaterialTextView>(R.id.summary).setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (model.enabled) R.color.secondaryText else R.color.secondary
            )
        )
    }
}
