/*
 * Declares an empty class, so its instances are told apart only by type.
 */
package com.elrerel.wallpapersettings.objects

class SettingsDivider
