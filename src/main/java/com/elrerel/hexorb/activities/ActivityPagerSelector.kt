/*
 * Dialog-sized activity that lets the user pick an orb color from a paged ViewPager2 carousel and
 * returns the chosen name. The caller passes the current name as "currentSelection", and onCreate
 * uses it to position the pager. Tapping a page scrolls to it and updates the adapter's highlight
 * through colorClickListener. The OK button returns the name under "result" with RESULT_OK.
 * currentColorChosen must be set before colorItems is searched or adapterColors is first read.
 */
package com.elrerel.hexorb.activities

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.elrerel.hexorb.R
import com.elrerel.hexorb.adapters.AdapterColors
import com.elrerel.hexorb.models.ColorItem
import com.elrerel.wallpapersettings.helpers.AndroidUiTools

class ActivityPagerSelector : AppCompatActivity(R.layout.activity_pager_selector) {

    companion object {
        private val TAG = ActivityPagerSelector::class.java.simpleName
    }

    /**
     * Localized color name matching a ColorItem.name; it is both the highlighted and the returned
     * value.
     */
    private lateinit var currentColorChosen: String

    /**
     * Array order defines page order, and names come from string resources, so a passed selection
     * must equal one of these localized strings.
     */
    private val colorItems: Array<ColorItem> by lazy {
            arrayOf(
                ColorItem(getString(R.string.string_color_red), R.drawable.orb_color_red),
                ColorItem(getString(R.string.string_color_blue), R.drawable.orb_color_blue),
                ColorItem(getString(R.string.string_color_cyan), R.drawable.orb_color_cyan),
                ColorItem(getString(R.string.string_color_green), R.drawable.orb_color_green),
                ColorItem(getString(R.string.string_color_orange), R.drawable.orb_color_orange),
                ColorItem(getString(R.string.string_color_pink), R.drawable.orb_color_pink),
                ColorItem(getString(R.string.string_color_purple), R.drawable.orb_color_purple),
                ColorItem(getString(R.string.string_color_white), R.drawable.orb_color_white),
                ColorItem(getString(R.string.string_color_yellow), R.drawable.orb_color_yellow),
            )
    }

    /**
     * Lazy so it is built only when onCreate assigns it to the pager, after currentColorChosen is
     * read from the extras.
     */
    private val adapterColors: AdapterColors by lazy {
        AdapterColors(supportFragmentManager, lifecycle, colorItems).apply {
            selectedColor = currentColorChosen
            clickListener = colorClickListener
        }
    }

    /**
     * Adapter positions can exceed colorItems.size because onCreate starts five cycles in. With 9
     * colors, position 47 gives 47 % 9 = 2, cyan. The pager scrolls to the raw position, so it
     * stays within the same cycle.
     */
    private val colorClickListener: (Int) -> Unit =
        { position: Int ->
            val trimmedPosition = position % colorItems.size
            currentColorChosen = colorItems[trimmedPosition].name
            findViewById<ViewPager2>(R.id.pager).setCurrentItem(position, true)
            adapterColors.updateSelectedColor(currentColorChosen)
        }

    private val okClickListener: View.OnClickListener = View.OnClickListener{
        // Reuses the launching intent as result data, so the returned intent still carries
        // "currentSelection" alongside "result".
        intent.putExtra("result", currentColorChosen)
        setResult(RESULT_OK,intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        if (extras != null) {
            extras.getString("currentSelection")?.let { currentColorChosen = it }
        }
        // first throws NoSuchElementException when no item has the passed name; otherwise indexOf
        // gives that item's position.
        val indexOfCurrentColor = colorItems.indexOf(colorItems.first{ it.name == currentColorChosen })
        val activityContext: Context = this@ActivityPagerSelector
        // Only the red thumbnail is measured, and its width and height size the pager for every
        // page.
        val colorThumbnail = (ContextCompat.getDrawable(activityContext, R.drawable.orb_color_red) as BitmapDrawable).bitmap
        val targetDialogWidth: Int = AndroidUiTools.convertDpToPixel(320f, activityContext)
        // Side padding that centers one thumbnail; for example, a 960px dialog width and a 400px
        // bitmap give (960 - 400) / 2 = 280px on each side.
        val itemSpacing: Int = (targetDialogWidth - colorThumbnail.width) / 2
        window.setLayout(targetDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        val pager = findViewById<ViewPager2>(R.id.pager)
        // ViewPager2's first child is its internal RecyclerView; padding it with clipToPadding off
        // lets neighboring pages show inside the padding.
        val pagerView = pager.getChildAt(0)
        (pagerView as? RecyclerView)?.run {
            setPadding(itemSpacing, 0, itemSpacing, 0)
            clipToPadding = false
        }
        pager.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, colorThumbnail.height).apply {
            setMargins(0, AndroidUiTools.convertDpToPixel(24f, activityContext), 0, AndroidUiTools.convertDpToPixel(16f, activityContext))
        }
        pager.adapter = adapterColors
        // Starting five cycles in leaves room to scroll backward; with blue at index 1 and 9
        // colors, the pager opens at 46, which maps back to 46 % 9 = 1.
        pager.setCurrentItem(indexOfCurrentColor + (colorItems.size * 5))
        // Adds a 16dp gap between adjacent pages.
        pager.setPageTransformer(MarginPageTransformer(AndroidUiTools.convertDpToPixel(16f, activityContext)))
        findViewById<MaterialButton>(R.id.buttonOk).setOnClickListener(okClickListener)
    }
}
