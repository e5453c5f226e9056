/*
 * Binds a settings row whose checkbox shows a stored boolean preference and whose look follows the
 * model's enabled flag. bind reads the preference under the model's key and fills the texts. It
 * then gives the checkbox the model's own change listener and subscribes to the model, so later
 * change notifications restyle the row through toggleView. Tapping the row flips the checkbox when
 * the model is enabled and otherwise forwards the tap to the model's click listener. bind must run
 * before any tap or notification, because both read the lateinit model.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.SettingsToggleExtra

class SettingsExtraToggleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        private val TAG = SettingsToggleViewHolder::class.java.simpleName
    }

    private lateinit var model: SettingsToggleExtra

    fun bind(settingsModel: SettingsToggleExtra) {
        model = settingsModel

        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(itemView.context)
        // defaultValue is cast to Boolean, so a model whose default is not a Boolean throws a
        // ClassCastException here.
        sharedPreference.getBoolean(settingsModel.prefKey, settingsModel.defaultValue as Boolean).apply {
            // A recycled row's checkbox still holds the previous model's listener: detach it so
            // that restoring this row's stored value is not written under the previous key.
            itemView.findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
            itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = this
            itemView.findViewById<TextView>(R.id.title).text = settingsModel.title
            itemView.findViewById<TextView>(R.id.summary).text = settingsModel.summary
            // The safe call lets the row bind even when its layout has no such container.
            itemView.findViewById<LinearLayout>(R.id.layoutSectionParent)
                ?.setOnClickListener(clickListener)
        }

        itemView.tag = settingsModel.title

        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).apply {
            // This is attached only after the stored value is restored, so restoring does not fire
            // it, but later taps do.
            setOnCheckedChangeListener(model.checkChangedListener)
            tag = settingsModel.title
        }

        //Observable
        toggleView()
        // This clears observers left by earlier binds of the same model, so only this holder
        // restyles when the model changes.
        model.deleteObservers()
        model.addObserver { observable, any ->
            if (observable == settingsModel) {
                toggleView()
            }
        }
    }

    private val clickListener: View.OnClickListener = View.OnClickListener {
        viewClicked()
    }

    private fun viewClicked() {
        // Setting isChecked fires the listener attached in bind, so a row tap reaches the model
        // exactly as a checkbox tap would.
        if (model.enabled) {
            itemView.findViewById<MaterialCheckBox>(R.id.checkbox).apply {
                isChecked = !this.isChecked
            }
        } else {
            model.clickListener?.onClick(itemView)
        }
    }

    private fun toggleView() {
        // For example, a disabled row has its checkbox and title at 0.2, its summary at 0.4
        // showing disabledReason, and a checkbox that ignores taps.
        val alpha = if (model.enabled) 1f else 0.2f
        itemView.findViewById<MaterialCheckBox>(R.id.checkbox).apply {
            isClickable = model.enabled
            setAlpha(alpha)
        }
        itemView.findViewById<TextView>(R.id.title).alpha = alpha
        itemView.findViewById<TextView>(R.id.summary).alpha = if (model.enabled) 1f else 0.4f
        itemView.findViewById<TextView>(R.id.summary).text =
            (if (model.enabled) model.summary else model.disabledReason)
        itemView.findViewById<TextView>(R.id.summary).setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (model.enabled) R.color.secondaryText else R.color.secondary
            )
        )
    }

}
