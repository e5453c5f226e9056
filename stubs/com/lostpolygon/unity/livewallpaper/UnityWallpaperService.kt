// Stand-in for the Unity live wallpaper plug-in's service (not rebuilt here): a WallpaperService
// whose engine draws nothing, with the plug-in's overridable workaround switches.
package com.lostpolygon.unity.livewallpaper

import android.service.wallpaper.WallpaperService

abstract class UnityWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = Engine()

    open fun useScreenOnOffAsVisibilityChangedWorkaround(): Boolean = true

    open fun useServiceDestroyWorkaround(): Boolean = true
}
