/*
 * Holds one mutable title string that starts empty.
 */
package com.elrerel.wallpapersettings.objects

class SettingsAppTitle {
    var title = ""
}
