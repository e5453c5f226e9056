/*
 * Holds a divider row that binds no data and shows its view as inflated.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SettingsDividerViewHolder(view: View) : RecyclerView.ViewHolder(view)
