/*
 * Groups three distinct integer codes, 1 to 3, under readable names.
 */
package com.elrerel.hexorb.staticclasses

object ReturnCodes {
    val SELECT_COLOR = 1
    val SELECT_SWIPE_SETTING = 2
    val SELECT_DOUBLE_TAP_SETTING = 3
}
