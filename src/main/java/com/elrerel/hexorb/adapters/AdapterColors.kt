/*
 * Feeds a ViewPager2 with one ColorItemFragment per page, cycling through the color array so page
 * p shows colorItems[p % size]. Each new fragment copies the current selectedColor and
 * clickListener and gets its own pager position. Set both properties before pages are created. The
 * fragment is then kept in visibleItems until its lifecycle reaches ON_DESTROY, so
 * updateSelectedColor can reach pages that already exist.
 */
package com.elrerel.hexorb.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.elrerel.hexorb.fragments.ColorItemFragment
import com.elrerel.hexorb.models.ColorItem

/**
 * Pager adapter that repeats the color items UNLIMITER times so the
 * list can be scrolled further than its actual length.
 */
class AdapterColors(
    fm: FragmentManager, lifeCycle: Lifecycle,
    private val colorItems: Array<ColorItem>
) : FragmentStateAdapter(fm, lifeCycle) {
    companion object {
        private val TAG = AdapterColors::class.java.simpleName
        const val UNLIMITER = 10
    }

    var selectedColor : String? = null
    var clickListener: ((Int) -> Unit)? = null
    var visibleItems: MutableSet<ColorItemFragment> = mutableSetOf()

    /**
     * Updates only the tracked fragments; pages created later read the new selectedColor when
     * createFragment runs.
     */
    fun updateSelectedColor(color: String) {
        selectedColor = color
        for(fragment in visibleItems) {
            fragment.setCheckmarkVisibility(color)
        }
    }

    override fun getItemCount(): Int {
        // With 6 colors there are 60 pages; an empty array gives 0 pages, so createFragment is
        // never asked for a position.
        return colorItems.size * UNLIMITER
    }

    override fun createFragment(position: Int): Fragment {
        // Example with 6 colors: position 13 maps to 13 % 6 = 1, the second color.
        val trueIndex = position % colorItems.size
        val fragment = ColorItemFragment()
        fragment.position = position
        fragment.colorItem = colorItems[trueIndex]
        // Selection is matched by color name, so two items with the same name would both show as
        // selected.
        fragment.selected = colorItems[trueIndex].name == selectedColor
        fragment.clickListener = clickListener

        // Tracking the fragment here lets updateSelectedColor reach it until the pager destroys it.
        visibleItems.add(fragment)
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) visibleItems.remove(fragment)
        })
        return fragment
    }
}
