package com.elrerel.wallpapersettings.helpers

import android.content.Context
import kotlin.math.roundToInt

object AndroidUiTools {

    /**
     * Rounds to the nearest pixel: 2 dp at density 2 is 4 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * Describes a 0-100 slider value by the band of ten it falls in, e.g. 47 gives "40-49" and
     * 100 gives "100".
     */
    fun getNumberDescriptor(value: Int): String {
        if (value >= 100) return "100"
        val bandStart = value / 10 * 10
        return "$bandStart-${bandStart + 9}"
    }
}
