/*
 * Turns a mixed list of settings objects into RecyclerView rows, choosing one layout and holder
 * per object class. getItemViewType maps each item's class to a TYPE_ constant, and RecyclerView
 * passes that constant to onCreateViewHolder, which inflates the matching layout and holder.
 * onBindViewHolder then casts the item at the same position back to the class that holder expects.
 * All three methods must stay in step, so adding a settings class needs a constant, a branch in
 * each method and a layout. Items of any other class fall through to an empty row.
 */
package com.elrerel.wallpapersettings.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsDividerViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsEmptyViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsExtraFunctionViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsExtraSliderViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsExtraToggleViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsFunctionViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsGroupHeaderViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsRadioGroupViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsSliderViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsTitleViewHolder
import com.elrerel.wallpapersettings.adapters.viewholders.SettingsToggleViewHolder
import com.elrerel.wallpapersettings.objects.SettingsAppTitle
import com.elrerel.wallpapersettings.objects.SettingsDivider
import com.elrerel.wallpapersettings.objects.SettingsFunction
import com.elrerel.wallpapersettings.objects.SettingsFunctionExtra
import com.elrerel.wallpapersettings.objects.SettingsHeader
import com.elrerel.wallpapersettings.objects.SettingsRadioGroup
import com.elrerel.wallpapersettings.objects.SettingsSlider
import com.elrerel.wallpapersettings.objects.SettingsSliderExtra
import com.elrerel.wallpapersettings.objects.SettingsToggle
import com.elrerel.wallpapersettings.objects.SettingsToggleExtra

class AdapterSettings(
    private val settings: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private val TAG = AdapterSettings::class.java.simpleName

        /**
         * Each value must be distinct, because RecyclerView pools recycled holders by this int. If
         * two classes shared a value they would reuse each other's holders, and the cast in
         * onBindViewHolder would fail. TYPE_DEFAULT marks any unrecognised item.
         */
        const val TYPE_DEFAULT = 0
        const val TYPE_DIVIDER = 1
        const val TYPE_HEADER = 2
        const val TYPE_FUNCTION = 3
        const val TYPE_SLIDER = 4
        const val TYPE_TOGGLE = 5
        const val TYPE_RADIOS = 6
        const val TYPE_FUNCTION_EXTRA = 7
        const val TYPE_SLIDER_EXTRA = 8
        const val TYPE_TOGGLE_EXTRA = 9
        const val TYPE_APP_TITLE = 10
    }

    /**
     * Branches are tested top to bottom and the first matching is-check wins, so an item that is
     * an instance of more than one listed class gets the earlier branch's type. Example: a
     * SettingsSlider at position 3 returns 4, which onCreateViewHolder turns into a
     * SettingsSliderViewHolder on the settings_section_slider layout.
     */
    override fun getItemViewType(position: Int): Int {
        val setting = settings[position]
        return when {
            setting is SettingsDivider        -> TYPE_DIVIDER
            setting is SettingsHeader         -> TYPE_HEADER
            setting is SettingsFunction       -> TYPE_FUNCTION
            setting is SettingsSlider         -> TYPE_SLIDER
            setting is SettingsToggle         -> TYPE_TOGGLE
            setting is SettingsRadioGroup     -> TYPE_RADIOS
            setting is SettingsSliderExtra    -> TYPE_SLIDER_EXTRA
            setting is SettingsToggleExtra    -> TYPE_TOGGLE_EXTRA
            setting is SettingsFunctionExtra  -> TYPE_FUNCTION_EXTRA
            setting is SettingsAppTitle       -> TYPE_APP_TITLE
            else                              -> TYPE_DEFAULT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view is assigned exactly once, in whichever branch runs. Each inflate passes parent for
        // layout params but attachToRoot false, since RecyclerView attaches the row itself.
        val view: View
        return when(viewType) {
            TYPE_DIVIDER -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_divider, parent, false)
                SettingsDividerViewHolder(view)
            }
            TYPE_HEADER -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_group_header, parent, false)
                SettingsGroupHeaderViewHolder(view)
            }
            TYPE_FUNCTION -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_function, parent, false)
                SettingsFunctionViewHolder(view)
            }
            TYPE_SLIDER -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_slider, parent, false)
                SettingsSliderViewHolder(view)
            }
            TYPE_TOGGLE -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_toggle, parent, false)
                SettingsToggleViewHolder(view)
            }
            TYPE_RADIOS -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_radios, parent, false)
                SettingsRadioGroupViewHolder(view)
            }
            TYPE_SLIDER_EXTRA -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_extra_slider, parent, false)
                SettingsExtraSliderViewHolder(view)
            }
            TYPE_TOGGLE_EXTRA -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_extra_toggle, parent, false)
                SettingsExtraToggleViewHolder(view)
            }
            TYPE_FUNCTION_EXTRA -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_extra_option, parent, false)
                SettingsExtraFunctionViewHolder(view)
            }
            TYPE_APP_TITLE -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_screen_title, parent, false)
                SettingsTitleViewHolder(view)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.settings_section_empty, parent, false)
                SettingsEmptyViewHolder(view)
            }
        }
    }

    /**
     * An empty list yields no rows. RecyclerView only asks about positions below this size, which
     * keeps settings[position] in range in the other methods.
     */
    override fun getItemCount(): Int {
        return settings.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder was created from the view type of this same position, so the holder's class
        // tells which settings class the item is, and the cast holds. If getItemViewType and
        // onCreateViewHolder ever disagree, the as-cast throws ClassCastException. Divider and
        // empty holders have no branch and stay unbound, and the title holder receives only the
        // item's title property rather than the whole object.
        when(holder) {
            is SettingsTitleViewHolder -> holder.bind((settings[position] as SettingsAppTitle).title)
            is SettingsGroupHeaderViewHolder -> holder.bind((settings[position] as SettingsHeader))
            is SettingsFunctionViewHolder -> holder.bind((settings[position] as SettingsFunction))
            is SettingsSliderViewHolder -> holder.bind((settings[position] as SettingsSlider))
            is SettingsToggleViewHolder -> holder.bind((settings[position] as SettingsToggle))
            is SettingsRadioGroupViewHolder -> holder.bind((settings[position] as SettingsRadioGroup))
            is SettingsExtraFunctionViewHolder -> holder.bind((settings[position] as SettingsFunctionExtra))
            is SettingsExtraSliderViewHolder -> holder.bind((settings[position] as SettingsSliderExtra))
            is SettingsExtraToggleViewHolder -> holder.bind((settings[position] as SettingsToggleExtra))
        }
    }
}
