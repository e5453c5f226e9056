/*
 * Binds one on/off setting row to a SettingsToggle model and restores its checked state from
 * default SharedPreferences under the model's prefKey. bind must run before any click or observer
 * callback, because it sets the model those paths read. A tap anywhere on the row goes to
 * viewClicked. That either flips the checkbox, which fires the model's change listener, or passes
 * the tap to the model's clickListener when the row is disabled. toggleView restyles the row from
 * model.enabled on each bind and whenever the model notifies its observers.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.SettingsToggle

class SettingsToggleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        private val TAG = SettingsToggleViewHolder::class.java.simpleName
    }

    /**
     * Set by bind. viewClicked and toggleView read it, so neither may run before the first bind.
     */
    private lateinit var model: SettingsToggle

    fun bind(settingsModel: SettingsToggle) {
        model = settingsModel
        val prefs = PreferenceManager.getDefaultSharedPreferences(itemView.context)
        // defaultValue must hold a Boolean or this cast throws. It is used only when the key has
        // no stored value yet.
        val value = prefs.getBoolean(settingsModel.prefKey, settingsModel.defaultValue as Boolean)
        // A recycled row's checkbox still holds the previous model's listener: detach it so that
        // restoring this row's stored value is not written under the previous key.
        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = value
        itemView.findViewById<AppCompatImageView>(R.id.icon).setImageDrawable(settingsModel.icon)
        itemView.findViewById<MaterialTextView>(R.id.title).text = settingsModel.title
        itemView.findViewById<MaterialTextView>(R.id.summary).text = settingsModel.summary

        itemView.tag = settingsModel.title
        // The listener is attached only after isChecked is restored, so it fires for user and
        // row-tap changes but not for binding.
        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener(settingsModel.checkChangedListener)
        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).tag = settingsModel.title

        itemView.findViewById<ConstraintLayout>(R.id.layoutSectionParent).setOnClickListener(clickListener)

        // This runs after the summary text above, so a disabled row ends up showing disabledReason
        // instead.
        toggleView()

        // Earlier observers are dropped first, so a model rebound to another holder updates only
        // the holder now showing it.
        settingsModel.deleteObservers()
        settingsModel.addObserver { o, _ ->
            if (o == settingsModel) {
                toggleView()
            }
        }
    }

    private fun viewClicked() {
        if (model.enabled) {
            // Changing isChecked fires the checkChangedListener attached in bind, so a row tap has
            // the same effect as tapping the checkbox.
            itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = !itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked
        } else {
            // A disabled checkbox is not clickable, but the row still is, so taps land here;
            // nothing happens if the model has no handler.
            model.clickListener?.onClick(itemView)
        }
    }

    /**
     * For a disabled model, the checkbox, icon and title fade to alpha 0.2 and the summary to 0.4
     * with disabledReason text. The row also loses its accent background.
     */
    private fun toggleView() {
        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isClickable = model.enabled
        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isEnabled = model.enabled
        itemView.findViewById<AppCompatImageView>(R.id.icon).alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<MaterialTextView>(R.id.title).alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<MaterialTextView>(R.id.summary).alpha = if (model.enabled) 1f else 0.4f
        itemView.findViewById<MaterialTextView>(R.id.summary).text = if (model.enabled) model.summary else model.disabledReason
        itemView.findViewById<MaterialTextView>(R.id.summary).setTextColor(ContextCompat.getColor(itemView.context, if (model.enabled) R.color.secondaryText else R.color.secondary))
        itemView.findViewById<ConstraintLayout>(R.id.layoutSectionParent).setBackgroundResource(if (model.enabled) R.drawable.simple_button_rect_accent else R.color.transparent)
    }

    private val clickListener = View.OnClickListener {
        viewClicked()
    }

}
