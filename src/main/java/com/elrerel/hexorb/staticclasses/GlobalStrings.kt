/*
 * Holds two Play Store web addresses as constants that any caller can read.
 */
package com.elrerel.hexorb.staticclasses

object GlobalStrings {
    val APP_STORE_ADDRESS_APP = "https://play.google.com/store/apps/details?id=com.elrerel.hexorb"
    val APP_STORE_ADDRESS_ALL = "https://play.google.com/store/apps/developer?id=Sample+Developer"
}
