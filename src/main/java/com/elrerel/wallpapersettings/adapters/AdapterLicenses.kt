/*
 * Supplies a RecyclerView with one row per OpenSourceLicense, in list order. Each row is inflated
 * from list_item_open_source_license into an OpenSourceLicenseViewHolder, and binding hands the
 * license at that position to the holder's bind.
 */
package com.elrerel.wallpapersettings.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.adapters.viewholders.OpenSourceLicenseViewHolder
import com.elrerel.wallpapersettings.objects.OpenSourceLicense

class AdapterLicenses(
    private val licenses: List<OpenSourceLicense>
) : RecyclerView.Adapter<OpenSourceLicenseViewHolder>() {
    companion object {
        private val TAG = AdapterLicenses::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenSourceLicenseViewHolder {
        // attachToRoot is false because RecyclerView adds the row to parent itself. Parent is
        // still passed so the layout's params resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_open_source_license, parent, false)
        return OpenSourceLicenseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return licenses.size
    }

    override fun onBindViewHolder(holder: OpenSourceLicenseViewHolder, position: Int) {
        holder.bind(licenses[position])
    }
}
