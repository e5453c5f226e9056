/*
 * Binds a settings row holding a seek bar to a SettingsSliderExtra. bind restores the saved slider
 * position and wires the model's seek and click listeners. It then calls toggleView, which
 * disables and hides the seek bar and dims the title while the model is disabled. An observer on
 * the model runs toggleView again whenever the model notifies.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.SettingsSliderExtra

class SettingsExtraSliderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        private val TAG = SettingsSliderViewHolder::class.java.simpleName
    }

    private lateinit var model: SettingsSliderExtra

    fun bind(settingsModel: SettingsSliderExtra) {
        this.model = settingsModel
        // Progress is restored from prefKey only when defaultValue is non-null. Otherwise the seek
        // bar keeps whatever progress it already had.
        PreferenceManager.getDefaultSharedPreferences(itemView.context)?.let { prefs ->
            settingsModel.defaultValue?.let { defaultValue ->
                itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).progress = prefs.getInt(settingsModel.prefKey, defaultValue)
            }
        }

        itemView.findViewById<MaterialTextView>(R.id.title).text = settingsModel.title
        itemView.tag = settingsModel.title
        itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).tag = settingsModel.title
        itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).setOnSeekBarChangeListener(settingsModel.sliderListener)

        // Row clicks reach clickListener only while the model is disabled, when the seek bar is
        // hidden. While the model is enabled, this listener does nothing.
        itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(clickedView: View?) {
                if(!settingsModel.enabled) {
                    settingsModel.clickListener?.onClick(itemView)
                }
            }
        })

        toggleView()

        model.deleteObservers()
        model.addObserver { observable, _ ->
            if (observable == settingsModel) {
                toggleView()
            }
        }
    }

    private fun toggleView() {
        itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).isEnabled = model.enabled
        itemView.findViewById<AppCompatSeekBar>(R.id.seekbar).visibility = if (model.enabled) View.VISIBLE else View.GONE
        itemView.findViewById<MaterialTextView>(R.id.title).alpha = if (model.enabled) 1f else 0.2f
    }
}
