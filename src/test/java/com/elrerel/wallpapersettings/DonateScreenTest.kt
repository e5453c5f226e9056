/*
 * Tests the donation screen. It covers opening the screen from the settings donate button, showing
 * SKU details, picking an amount with the seekbar, and which purchase callbacks unlock the app. It
 * also checks that the photo follows the Remote Config image_to_use value. The purchase manager is
 * taken from the screen's private lazy property and its billing callbacks are called directly, so
 * all responses come from the test.
 */
package com.elrerel.wallpapersettings

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.elrerel.hexorb.activities.ActivityHexOrbSettings
import com.elrerel.forgetRemoteConfig
import com.elrerel.idle
import com.elrerel.logs
import com.elrerel.prefs
import com.elrerel.purchaseManagerOf
import com.elrerel.restartApp
import com.elrerel.tap
import com.elrerel.wallpapersettings.activities.ActivityDonate
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DonateScreenTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Clears the Remote Config server property that the photo test sets.
     */
    @After
    fun tearDown() = forgetRemoteConfig()

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * Builds SkuDetails from the JSON form the billing library parses. price_amount_micros is the
     * price times one million, so 0.99 is 990000.
     */
    private fun sku(id: String, micros: Long, price: String, description: String) = SkuDetails(
            """{"productId":"$id","type":"inapp","price":"$price","price_amount_micros":$micros,""" +
                    """"price_currency_code":"EUR","title":"$id","description":"$description"}""")

    private fun openFromTheSettingsScreen(): ActivityDonate {
        val settings = Robolectric.buildActivity(ActivityHexOrbSettings::class.java).setup().get()
        settings.findViewById<MaterialButton>(R.id.buttonDonate).performClick()
        // The donate button must start ActivityDonate, and that same intent then builds the screen
        // under test.
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(ActivityDonate::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ActivityDonate::class.java, intent).setup().get()
    }

    @Test
    fun showsTheCheapestDonationFirstLetsTheSeekbarPickAnotherAndDonatesTheSelectedOne() {
        val donate = openFromTheSettingsScreen()
        val manager = purchaseManagerOf(donate, ActivityDonate::class.java)
        // The SKUs arrive out of price order, and the screen must show the cheapest one first:
        // small, at 990000 micros.
        manager.onSkuDetailsResponse(result(BillingResponseCode.OK), mutableListOf(
                sku("large", 4_990_000, "4.99 €", "A large coffee"),
                sku("small", 990_000, "0.99 €", "A small coffee"),
                sku("medium", 2_490_000, "2.49 €", "A cake")))
        idle()
        val price = donate.findViewById<MaterialTextView>(R.id.textviewAmountValue)
        val description = donate.findViewById<MaterialTextView>(R.id.textviewAmountDesc)
        assertEquals("A small coffee", description.text)
        assertEquals("0.99 €", price.text.toString())
        val spans = price.text as Spanned
        // A bold span must cover the text from its start, and a relative-size span must start at
        // index 3; in "0.99 €" that is the second 9.
        assertEquals(Typeface.BOLD, spans.getSpans(0, 3, StyleSpan::class.java).single().style)
        assertEquals(3, spans.getSpanStart(spans.getSpans(3, 6, RelativeSizeSpan::class.java).single()))
        assertEquals(View.GONE, donate.findViewById<View>(R.id.loadingSpinner).visibility)
        assertEquals(View.VISIBLE, price.visibility)

        // A tap at the far end of the track must select the highest-priced SKU.
        tap(donate.findViewById<AppCompatSeekBar>(R.id.seekbarAmount), 1f)
        assertEquals("A large coffee", description.text)
        assertEquals("4.99 €", price.text.toString())

        // No billing connection exists in the test, so the purchase is expected to end in
        // SERVICE_DISCONNECTED and leave the app locked.
        donate.findViewById<MaterialButton>(R.id.buttonDonate).performClick()
        idle()
        assertTrue(logs("InAppPurchaseManager").contains("onPurchasesUpdated - SERVICE_DISCONNECTED"))
        assertFalse(prefs().getBoolean("isUnlocked", false))

        donate.findViewById<ImageButton>(R.id.backButton).performClick()
        assertTrue(donate.isFinishing)
    }

    @Test
    fun aCompletedOwnedOrEarlierPurchaseUnlocksTheAppAndACancelledOneDoesNot() {
        // Built directly rather than from the settings screen, since only the manager's callbacks
        // are used here.
        val donate = Robolectric.buildActivity(ActivityDonate::class.java).setup().get()
        val manager = purchaseManagerOf(donate, ActivityDonate::class.java)
        val purchase = Purchase("""{"productId":"small","purchaseToken":"token","purchaseState":1}""", "sig")
        // Clears every preference before each call, so each case starts locked and shows only that
        // call's effect.
        fun unlockedAfter(call: () -> Unit): Boolean {
            prefs().edit().clear().commit()
            call()
            return prefs().getBoolean("isUnlocked", false)
        }
        // A cancelled purchase, or OK with an empty list, must not unlock. OK with a purchase must
        // unlock, and so must ITEM_ALREADY_OWNED, even with a null list.
        assertFalse(unlockedAfter { manager.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), mutableListOf(purchase)) })
        assertFalse(unlockedAfter { manager.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf()) })
        assertTrue(unlockedAfter { manager.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase)) })
        assertTrue(unlockedAfter { manager.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null) })
        val record = PurchaseHistoryRecord("""{"productId":"small","purchaseToken":"token","purchaseTime":1}""", "sig")
        // From purchase history, OK with a record unlocks, while ERROR with the same record does
        // not.
        assertTrue(unlockedAfter { manager.onPurchaseHistoryResponse(result(BillingResponseCode.OK), mutableListOf(record)) })
        assertFalse(unlockedAfter { manager.onPurchaseHistoryResponse(result(BillingResponseCode.ERROR), mutableListOf(record)) })
    }

    @Test
    fun thePhotoFollowsImageToUseAfterASuccessfulFetch() {
        // restartApp serves image_to_use=me_drunk, so the photo must be built from the me_drunk
        // drawable.
        restartApp(folder, "image_to_use=me_drunk\n")
        val donate = Robolectric.buildActivity(ActivityDonate::class.java).setup().get()
        val photo = donate.findViewById<AppCompatImageView>(R.id.imageViewMe).drawable
        assertEquals(R.drawable.me_drunk, shadowOf(photo).createdFromResId)
    }
}
