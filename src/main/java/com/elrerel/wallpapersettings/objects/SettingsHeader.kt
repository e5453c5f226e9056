/*
 * Holds only a title and, unlike the other row classes, is not observable.
 */
package com.elrerel.wallpapersettings.objects

class SettingsHeader {
    var title: String? = null
}
