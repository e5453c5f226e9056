/*
 * Renders one radio-group setting as a list row. bind rebuilds one radio button per option, checks
 * the one that matches the saved string preference, fills the icon, title and summary, and
 * attaches the model's change listener. toggleView then applies the model's enabled flag and its
 * per-option disabled list. bind also subscribes the holder to the model, so a later notification
 * re-applies that state without a rebind. bind must run before toggleView, which reads the
 * lateinit model.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.SettingsRadioGroup

class SettingsRadioGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        private val TAG: String = SettingsRadioGroupViewHolder::class.java.simpleName
    }

    private lateinit var model: SettingsRadioGroup
    /**
     * Maps each option's text to its button so a saved value can be turned into a view id; if two
     * options have the same text, only the later button stays in the map.
     */
    private val radioButtons: MutableMap<String, AppCompatRadioButton> = mutableMapOf()

    fun bind(settingsModel: SettingsRadioGroup) {
        model = settingsModel

        // Clearing both the map and the group drops the buttons from a previous binding, so a
        // recycled row never shows another setting's options.
        radioButtons.clear()
        itemView.findViewById<RadioGroup>(R.id.radioGroup).removeAllViews()

        if (itemView.findViewById<RadioGroup>(R.id.radioGroup).childCount == 0) {
            val inflater = LayoutInflater.from(itemView.context)
            settingsModel.radioOptions?.forEach {
                val radioButton =
                    inflater.inflate(R.layout.list_item_radio_option, null) as AppCompatRadioButton
                radioButton.apply {
                    id = View.generateViewId()
                    text = it
                }
                itemView.findViewById<RadioGroup>(R.id.radioGroup).addView(radioButton)
                radioButtons[it] = radioButton
            }
        }

        val sp = PreferenceManager.getDefaultSharedPreferences(itemView.context)
        val selectedPrefValue =
            sp.getString(settingsModel.prefKey, settingsModel.defaultValue)

        // A recycled holder still carries the previous model's listener and tag, so it is detached
        // before check().
        itemView.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(null)
        // If the saved value is null or no longer among the options, no button is checked, and
        // because the group was just rebuilt, none stays checked from before.
        selectedPrefValue?.let { radioButtons[it] }?.also {
            itemView.findViewById<RadioGroup>(R.id.radioGroup).check(it.id)
        }

        itemView.findViewById<AppCompatImageView>(R.id.icon).setImageDrawable(settingsModel.icon)
        itemView.findViewById<MaterialTextView>(R.id.title).text = settingsModel.title
        itemView.findViewById<MaterialTextView>(R.id.summary).text = settingsModel.summary

        //put a tag, in a way it gives an identification of what pref does this holder belongs to
        itemView.findViewById<RadioGroup>(R.id.radioGroup).tag = settingsModel.title

        itemView.findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener(settingsModel.radioChangedListener)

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
        itemView.findViewById<RadioGroup>(R.id.radioGroup).isEnabled = model.enabled
        itemView.findViewById<AppCompatImageView>(R.id.icon).alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<MaterialTextView>(R.id.title).alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<MaterialTextView>(R.id.summary).alpha =
            if (model.enabled) 1f else 0.4f
        itemView.findViewById<MaterialTextView>(R.id.summary).text =
            if (model.enabled) model.summary else model.disabledReason

        // A button is enabled only if the row is enabled and its text is not in radiosDisabled.
        // For example, with options A and B and B listed, B is dimmed to 0.4 and turned off.
        // Dimming depends only on that list, so on a disabled row the unlisted buttons keep full
        // alpha.
        radioButtons.forEach {
            val shouldDisable = model.radiosDisabled.contains(it.value.text)
            it.value.alpha = if (shouldDisable) 0.4f else 1f
            it.value.isEnabled = model.enabled && !shouldDisable
        }
    }
}
