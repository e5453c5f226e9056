/*
 * Drives the colour picker opened with currentSelection set to Blue. It checks the pager page and
 * which card shows a checkmark, taps the Cyan card, then presses OK and reads the result the
 * picker returns. Cards are found by their colour text among the laid-out children of the pager,
 * so only cards that are currently attached can be reached.
 */
package com.elrerel.hexorb

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.elrerel.hexorb.activities.ActivityPagerSelector
import com.elrerel.idle
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ColorPickerTest {

    @Test
    fun opensOnTheCurrentColorMovesTheCheckmarkToATappedCardAndReturnsIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityPagerSelector::class.java)
                .putExtra("currentSelection", "Blue")
        val picker = Robolectric.buildActivity(ActivityPagerSelector::class.java, intent).setup().get()
        idle()
        val pager = picker.findViewById<ViewPager2>(R.id.pager)
        // The first child of a ViewPager2 is its inner RecyclerView, which holds the card views;
        // card() searches those children by colour label.
        val cards = pager.getChildAt(0) as ViewGroup
        fun card(color: String) = (0 until cards.childCount).map { cards.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.textViewColor).text == color }
        fun checked(color: String) = card(color).findViewById<View>(R.id.checkmark).visibility == View.VISIBLE

        // This is the expected page for Blue; after the Cyan tap the test expects one page
        // further.
        assertEquals(1 + 9 * 5, pager.currentItem)
        assertEquals(listOf(false, true, false), listOf("Red", "Blue", "Cyan").map(::checked))

        card("Cyan").findViewById<View>(R.id.cardView).performClick()
        idle()
        assertEquals(2 + 9 * 5, pager.currentItem)
        assertEquals(listOf(false, true), listOf("Blue", "Cyan").map(::checked))

        picker.findViewById<MaterialButton>(R.id.buttonOk).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("Cyan", shadowOf(picker).resultIntent.getStringExtra("result"))
    }
}
