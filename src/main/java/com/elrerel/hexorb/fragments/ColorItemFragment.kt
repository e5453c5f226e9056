/*
 * Shows one color card with its image, name and a checkmark that is visible only when the color is
 * selected. The adapter sets the public properties before the view is built, and onViewCreated
 * reads them once. setCheckmarkVisibility then changes the checkmark on an existing view. A click
 * on the card passes the stored pager position, not the color index, to clickListener.
 */
package com.elrerel.hexorb.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.textview.MaterialTextView
import com.elrerel.hexorb.R
import com.elrerel.hexorb.models.ColorItem

class ColorItemFragment : Fragment(R.layout.fragment_color_item) {
    /**
     * This is the raw pager position. With repeated pages, the same color can have several
     * positions, for example 1, 7 and 13 with 6 colors.
     */
    var position: Int = 0
    var colorItem: ColorItem? = null
    var clickListener: ((Int) -> Unit)? = null
    var selected = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The properties are plain fields, not fragment arguments. If colorItem is unset, the
        // card's views stay unbound.
        val colorItem = colorItem ?: return

        val imageView: AppCompatImageView = view.findViewById(R.id.imageview)
        imageView.setImageResource(colorItem.res)

        val textView: MaterialTextView = view.findViewById(R.id.textViewColor)
        textView.text = colorItem.name

        val checkmark: AppCompatImageView = view.findViewById(R.id.checkmark)
        checkmark.visibility = if (selected) View.VISIBLE else View.INVISIBLE

        view.findViewById<CardView>(R.id.cardView).setOnClickListener {
            clickListener?.invoke(position)
        }

        val cardView: CardView = view.findViewById(R.id.cardView)
        cardView.tag = colorItem
    }

    /**
     * Returns early while the fragment has no view, so the checkmark then depends on `selected`
     * when onViewCreated runs.
     */
    fun setCheckmarkVisibility(selectedColor: String) {
        val viewLocal = view ?: return

        val checkmark: AppCompatImageView = viewLocal.findViewById(R.id.checkmark) ?: return
        checkmark.visibility = if (colorItem?.name == selectedColor) View.VISIBLE else View.INVISIBLE
    }
}
