package com.elrerel.wallpapersettings.objects

import java.util.Observable

/**
 * Base of the settings rows: notifyObservers() notifies every time without setChanged(), and
 * clearChanged() has no effect. Android's Observable asks hasChanged(), while the JVM's reads its
 * own flag, so the flag is set once and never cleared.
 */
abstract class SettingsObservable : Observable() {
    init {
        setChanged()
    }

    override fun hasChanged(): Boolean {
        return true
    }

    override fun clearChanged() {}
}
