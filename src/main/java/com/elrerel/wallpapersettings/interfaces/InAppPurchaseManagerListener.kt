/*
 * Callbacks an InAppPurchaseManager reports through; each one passes the reporting manager back,
 * so a single listener can serve several managers.
 */
package com.elrerel.wallpapersettings.interfaces

import com.elrerel.wallpapersettings.helpers.InAppPurchaseManager

interface InAppPurchaseManagerListener {
    fun queryComplete(inAppPurchaseManager: InAppPurchaseManager)

    fun purchaseComplete(inAppPurchaseManager: InAppPurchaseManager, isSuccess: Boolean)

    fun itemAlreadyOwned(inAppPurchaseManager: InAppPurchaseManager)

    fun userHasPurchased(inAppPurchaseManager: InAppPurchaseManager)
}
