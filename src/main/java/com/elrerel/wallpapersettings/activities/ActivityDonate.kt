/*
 * Shows a narrowed donation screen where the user picks an in-app item with a seek bar and buys it
 * through InAppPurchaseManager. On create, it sizes the window, starts a sync, wires the seek bar
 * and buttons, and picks a picture from a remote config value. The manager reports back through
 * purchaseManagerListener. When its query finishes, the first item's price and description are
 * shown. selectedItem tracks whichever item is on screen, and the donate button buys that item. A
 * successful, earlier or already-owned purchase stores an unlocked flag in the default shared
 * preferences.
 */
package com.elrerel.wallpapersettings.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.transition.TransitionManager
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.preference.PreferenceManager
import com.android.billingclient.api.SkuDetails
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.helpers.AnalyticsHelper
import com.elrerel.wallpapersettings.helpers.AndroidUiTools
import com.elrerel.wallpapersettings.helpers.InAppPurchaseManager
import com.elrerel.wallpapersettings.interfaces.InAppPurchaseManagerListener

class ActivityDonate : AppCompatActivity(R.layout.activity_donate) {
    /**
     * Stays null until the query completes or the seek bar moves; while it is null, the donate
     * button does nothing.
     */
    private var selectedItem: SkuDetails? = null

    /**
     * Property initializers run in declaration order, and purchaseManagerListener is declared
     * further down. Building the manager eagerly here would pass it a listener that is not yet
     * assigned. The lazy block delays construction until the first use in onCreate.
     */
    private val inAppPurchaseManager: InAppPurchaseManager by lazy {
        InAppPurchaseManager(this, purchaseManagerListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before super.onCreate sets the layout given to the
        // constructor, so this call has to come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // For example, a 1080 px wide screen gives a 952 px wide window whose height wraps its
        // content.
        val width = (AndroidUiTools.getScreenWidth(this) - 128f).toInt()
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        // Results arrive later through the listener callbacks, not as a return value.
        inAppPurchaseManager.sync()

        // The seek bar's progress is used directly as an index into inAppItems, so the bar's range
        // must stay within that list.
        findViewById<AppCompatSeekBar>(R.id.seekbarAmount).setOnSeekBarChangeListener(mSeekBarChangeListener)

        findViewById<MaterialButton>(R.id.buttonDonate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                donateButtonClicked()
            }
        })

        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            finish()
        }

        setImage()
    }

    /**
     * Only reads the status of the last fetch and never fetches itself. For any status other than
     * success, or for an unknown value, it just logs and keeps the image from the layout.
     */
    private fun setImage() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val FETCHING_ERROR = "Error retrieving value from RemoteConfig. Error code "
        val NOT_FETCHED = "Last fetch reported as not fetched yet."
        val FAILED = "Last fetch reported as a failure."
        val THROTTLED = "Last fetch reported as throttled."
        val VALUE_ERROR = "Last fetch reported as success, but value retrieved doesn't match. Value is "

        // NO_FETCH_YET is reported if nothing has been fetched before this runs.
        when (mFirebaseRemoteConfig.info.lastFetchStatus) {
            FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS -> {
                val imageToUse = mFirebaseRemoteConfig.getString("image_to_use")
                when (imageToUse) {
                    "me_leo" -> {
                        findViewById<AppCompatImageView>(R.id.imageViewMe).setImageResource(R.drawable.me_leo)
                        AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, "Image set to me_leo")
                    }
                    "me_drunk" -> {
                        findViewById<AppCompatImageView>(R.id.imageViewMe).setImageResource(R.drawable.me_drunk)
                        AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, "Image set to me_drunk")
                    }
                    "me_study" -> {
                        findViewById<AppCompatImageView>(R.id.imageViewMe).setImageResource(R.drawable.me_study)
                        AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, "Image set to me_study")
                    }
                    "me_baby" -> {
                        findViewById<AppCompatImageView>(R.id.imageViewMe).setImageResource(R.drawable.me_baby)
                        AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, "Image set to me_baby")
                    }
                    else -> {
                        AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, "$VALUE_ERROR$imageToUse.")
                    }
                }
            }
            FirebaseRemoteConfig.LAST_FETCH_STATUS_FAILURE -> {
                AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, FAILED)
            }
            FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET -> {
                AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, NOT_FETCHED)
            }
            FirebaseRemoteConfig.LAST_FETCH_STATUS_THROTTLED -> {
                AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, THROTTLED)
            }
            else -> {
                // Logs the raw status code for any status not matched above.
                AnalyticsHelper.instance(this).log(Log.DEBUG, TAG, "$FETCHING_ERROR${mFirebaseRemoteConfig.info.lastFetchStatus}. Look this us.")
            }
        }
    }

    /**
     * queryComplete posts its work to the UI thread because it touches views. The other callbacks
     * only write preferences.
     */
    private val purchaseManagerListener = object : InAppPurchaseManagerListener {
        override fun purchaseComplete(manager: InAppPurchaseManager, successful: Boolean) {
            if (successful) {
                setAppUnlocked()
            }
        }

        override fun queryComplete(manager: InAppPurchaseManager) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    // The first item becomes the default selection, so donating works without
                    // moving the seek bar.
                    findViewById<MaterialTextView>(R.id.textviewAmountDesc).text = inAppPurchaseManager.inAppItems[0].description
                    setPriceString(inAppPurchaseManager.inAppItems[0].price)
                    selectedItem = inAppPurchaseManager.inAppItems[0]
                    // The transition must start before the visibility changes below, or the swap
                    // from spinner to price text would not animate.
                    TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.layoutPrice))
                    findViewById<ProgressBar>(R.id.loadingSpinner).visibility = View.GONE
                    findViewById<MaterialTextView>(R.id.textviewAmountValue).visibility = View.VISIBLE
                    findViewById<MaterialTextView>(R.id.textviewAmountDesc).visibility = View.VISIBLE
                }
            })
        }

        override fun userHasPurchased(manager: InAppPurchaseManager) {
            setAppUnlocked()
        }

        override fun itemAlreadyOwned(manager: InAppPurchaseManager) {
            setAppUnlocked()
        }
    }

    private val mSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // This guard stops a move made before the query finishes from indexing an empty list.
            if (inAppPurchaseManager.inAppItems.size > 0) {
                selectedItem = inAppPurchaseManager.inAppItems[progress]
                findViewById<MaterialTextView>(R.id.textviewAmountDesc).text = inAppPurchaseManager.inAppItems[progress].description
                setPriceString(inAppPurchaseManager.inAppItems[progress].price)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    // The price is bold, with its last three characters drawn smaller.
    private fun setPriceString(value: String) {
        val spannableString = SpannableString(value)
        // For a seven-character price, characters 0 to 3 are bold and characters 4 to 6 are drawn
        // at 75% size.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, value.length-3, 0)
        spannableString.setSpan(RelativeSizeSpan(0.75f), value.length-3, value.length, 0)
        findViewById<MaterialTextView>(R.id.textviewAmountValue).text = spannableString
    }

    private fun donateButtonClicked() {
        // Passes the activity so the manager can launch the purchase flow from it.
        selectedItem?.let {
            inAppPurchaseManager.purchaseItem(this, it)
        }
    }

    /**
     * Writing true again on a repeat purchase or a restore leaves the stored state unchanged.
     * apply() saves in the background without blocking the caller.
     */
    fun setAppUnlocked() {
        val preferences: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(this)
        preferences?.let {
            val editor: SharedPreferences.Editor = it.edit()
            editor.putBoolean("isUnlocked", true)
            editor.apply()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // onCreate has already built the manager through sync, so this call releases that instance
        // rather than creating a new one.
        inAppPurchaseManager.destroy()

    }

    companion object {
        private val  TAG: String = ActivityDonate::class.java.simpleName

        /**
         * Returns an explicit intent for this activity; the caller is responsible for starting it.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, ActivityDonate::class.java)
        }
    }
}
