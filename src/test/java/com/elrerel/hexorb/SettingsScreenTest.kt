package com.elrerel.hexorb

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.elrerel.hexorb.activities.ActivityHexOrbSettings
import com.google.android.material.textview.MaterialTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @Test
    fun startsThroughTheApplicationAndShowsTheTitleRowFirst() {
        assertTrue(RuntimeEnvironment.getApplication() is HexOrbApplication)
        val activity = Robolectric.buildActivity(ActivityHexOrbSettings::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals(15, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Hex Orb", first.findViewById<MaterialTextView>(R.id.title).text.toString())
    }
}
