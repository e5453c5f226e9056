/*
 * Connects to Google Play Billing, loads in-app item details and purchase history, and starts
 * purchases. sync builds the SKU list and opens the connection. When setup succeeds,
 * onBillingSetupFinished sends the details and history queries. Their results, and the results of
 * purchaseItem, come back to this same object, which forwards them to InAppPurchaseManagerListener
 * callbacks. purchaseItem needs a SkuDetails, such as one from inAppItems, so it depends on an
 * earlier sync having completed; destroy closes the connection.
 */
package com.elrerel.wallpapersettings.helpers

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.interfaces.InAppPurchaseManagerListener

class InAppPurchaseManager(
    private val context: Context,
    private val listener: InAppPurchaseManagerListener
) : BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener, PurchaseHistoryResponseListener {

    /**
     * Registered with this object as its purchases listener, so the outcome of every
     * launchBillingFlow arrives in onPurchasesUpdated.
     */
    private var billingClient = BillingClient
        .newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Rebuilt on each sync and read only once setup finishes.
     */
    private var skuList: MutableList<String> = mutableListOf()
    /**
     * Appended to by each successful details response, with the items of that response in
     * ascending price order.
     */
    var inAppItems: ArrayList<SkuDetails> = arrayListOf()

    fun sync(extraSkus: ArrayList<String> = arrayListOf()) {
        skuList.clear()
        // Each resource entry gets the package name as a prefix: with package "com.example.app",
        // the entry "small" becomes "com.example.app.small".
        val skus = context.resources.getStringArray(R.array.donation_skus).map { "${context.packageName}.$it" }
        skuList.addAll(skus)
        // Extra SKUs are added exactly as given, without the prefix.
        skuList.addAll(extraSkus)

        // Setup completes asynchronously in onBillingSetupFinished, which sends the queries.
        billingClient.startConnection(this)
    }

    /**
     * The result of the purchase is reported to onPurchasesUpdated, not returned here.
     */
    fun purchaseItem(activity: Activity, sku: SkuDetails) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(sku)
        billingClient.launchBillingFlow(activity, params.build())
    }

    fun destroy() {
        billingClient.endConnection()
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // Any other setup result is dropped without logging, and the listener is not called.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "BillingClientStateListener - onBillingSetupFinished - OK")

            SkuDetailsParams.newBuilder().run {
                // These builder calls act on the run receiver, so build() below uses this SKU list
                // and type.
                setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                billingClient.querySkuDetailsAsync(build(), this@InAppPurchaseManager)

                // Both queries are in flight together; their callbacks can arrive in either order.
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this@InAppPurchaseManager)
            }

        }
    }

    /**
     * No reconnection is attempted here; calling sync again starts a new connection.
     */
    override fun onBillingServiceDisconnected() {
        AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "BillingClientStateListener - onBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "onPurchasesUpdated - OK")
                // Each purchase is logged, and the listener is told that the purchase completed.
                purchases?.map {
                    AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "Purchase complete: ${it.skus}")
                }
                // purchaseComplete is called once per update, and only with a non-empty list; its
                // flag is always true here.
                if (!purchases.isNullOrEmpty()) listener.purchaseComplete(this, true)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "onPurchasesUpdated - USER_CANCELED")
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "onPurchasesUpdated - SERVICE_UNAVAILABLE")
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "onPurchasesUpdated - BILLING_UNAVAILABLE")
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "onPurchasesUpdated - ITEM_UNAVAILABLE")
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "onPurchasesUpdated - DEVELOPER_ERROR")
            BillingClient.BillingResponseCode.ERROR -> AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "onPurchasesUpdated - ERROR")
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                AnalyticsHelper.instance(context).log(Log.DEBUG, TAG,"onPurchasesUpdated - ITEM_ALREADY_OWNED")
                // Forwarded to the listener as an item already owned.
                listener.itemAlreadyOwned(this)
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> AnalyticsHelper.instance(context).log(Log.DEBUG, TAG,"onPurchasesUpdated - FEATURE_NOT_SUPPORTED")
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> AnalyticsHelper.instance(context).log(Log.DEBUG, TAG,"onPurchasesUpdated - SERVICE_DISCONNECTED")
            else -> {}
        }
    }

    override fun onSkuDetailsResponse(result: BillingResult, skuDetails: MutableList<SkuDetails>?) {
        // On failure only the code is logged; queryComplete is not called, and inAppItems stays as
        // it was.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            AnalyticsHelper.instance(context).log(Log.ERROR, TAG, "onSkuDetailsResponse error: ${result.responseCode}")
        } else {
            skuDetails?.apply {
                // Sorting by micros orders items by price, e.g. 990000 (0.99) before 1990000
                // (1.99).
                if (size > 1) sortBy { it.priceAmountMicros }
            }
            skuDetails?.also { inAppItems.addAll(it) }
            // Called on every OK response, even when the list is null or empty.
            listener.queryComplete(this)
        }
    }

    override fun onPurchaseHistoryResponse(result: BillingResult, purchaseHistoryRecords: MutableList<PurchaseHistoryRecord>?) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            AnalyticsHelper.instance(context).log(Log.ERROR, TAG, "onPurchaseHistoryResponse error: ${result.responseCode}")
        } else {
            AnalyticsHelper.instance(context).log(Log.DEBUG, TAG, "onPurchaseHistoryResponse success")
            // Any non-empty history triggers userHasPurchased once; a null or empty history
            // triggers nothing.
            if (purchaseHistoryRecords != null && purchaseHistoryRecords.size>0) listener.userHasPurchased(this)
        }
    }

    companion object {
        private val TAG = InAppPurchaseManager::class.java.simpleName
    }
}
