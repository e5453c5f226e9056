/*
 * Shows one OpenSourceLicense in a list row, with its title and license text in two text views.
 */
package com.elrerel.wallpapersettings.adapters.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.objects.OpenSourceLicense

class OpenSourceLicenseViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView) {
    /**
     * Views are looked up on each bind, so a recycled row just has its text overwritten.
     */
    fun bind(license: OpenSourceLicense) {
        containerView.findViewById<MaterialTextView>(R.id.textViewTitle).text = license.title
        containerView.findViewById<MaterialTextView>(R.id.textViewLicense).text = license.license
    }
}
