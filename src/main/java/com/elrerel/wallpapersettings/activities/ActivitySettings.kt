/*
 * Base settings screen for a live wallpaper: subclasses supply the list adapter, the check for
 * whether the wallpaper is running and extra purchase SKUs, and this class wires up the list,
 * stores touch slop values in the default shared preferences and syncs purchases while the app is
 * not unlocked. The unlocked state lives under the "isUnlocked" preference key. A purchase
 * callback sets that key, rebinds the adapter and slides the donate button into view. The shared
 * shouldFinishOnPause flag is set to true on resume and when the wallpaper picker returns, and set
 * to false just before leaving through back navigation or the picker.
 */
package com.elrerel.wallpapersettings.activities

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.adapters.AdapterSettings
import com.elrerel.wallpapersettings.helpers.InAppPurchaseManager
import com.elrerel.wallpapersettings.interfaces.InAppPurchaseManagerListener

abstract class ActivitySettings : AppCompatActivity(R.layout.activity_settings) {

    companion object {
        private val TAG = ActivitySettings::class.java.simpleName
        /**
         * Lives in the companion, so every instance shares it. This class only writes it: false
         * before back navigation or a picker launch, true on resume or when the picker returns.
         */
        var shouldFinishOnPause = true
    }

    /**
     * Stays null until onCreate assigns it, so before then appIsUnlocked reads false and its
     * setter does nothing.
     */
    var sharedPreferences: SharedPreferences? = null

    abstract val isWallpaperRunning: Boolean
    abstract val extraInAppSkus: ArrayList<String>
    abstract val settingsAdapter: AdapterSettings
    /**
     * Lazy so that purchaseHelperListener, which is declared below, is already initialized when it
     * is passed in. In this class it is first used by the sync call in onCreate.
     */
    private val inAppPurchaseManager: InAppPurchaseManager by lazy {
        InAppPurchaseManager(applicationContext, purchaseHelperListener)
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts. Any
     * result, including a cancel, resets shouldFinishOnPause.
     */
    private val liveWallpaperLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                shouldFinishOnPause = true
            }
    private val purchaseHelperListener = object : InAppPurchaseManagerListener {
        override fun queryComplete(manager: InAppPurchaseManager) {}
        override fun purchaseComplete(manager: InAppPurchaseManager, successful: Boolean) {}
        override fun itemAlreadyOwned(manager: InAppPurchaseManager) {}

        // Persists the unlock, rebinds every row of the list, and animates the donate button into
        // view.
        override fun userHasPurchased(manager: InAppPurchaseManager) {
            sharedPreferences?.edit {
                putBoolean("isUnlocked", true)
            }

            settingsAdapter.notifyDataSetChanged()
            toggleDonateButton(true)
        }
    }

    /**
     * Reads false when the key is absent or when preferences are not loaded yet.
     */
    var appIsUnlocked: Boolean
        get() {
            return sharedPreferences?.getBoolean("isUnlocked", false) ?: false
        }
        set(value) {
            sharedPreferences?.edit {
                putBoolean("isUnlocked", value)
            }
        }

    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        // Starts 500 px below its resting place, the same offset toggleDonateButton(false)
        // animates to, so it begins hidden.
        findViewById<MaterialButton>(R.id.buttonDonate).translationY = 500f

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = settingsAdapter

        // onStart has not run yet, so load the preferences here before using them
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Stores the scaled paging touch slop under touch_drag_slop and the scaled touch slop
        // under tap_time_slop, both in pixels.
        sharedPreferences?.edit {
            val viewConfiguration = ViewConfiguration.get(applicationContext)
            putInt("touch_drag_slop", viewConfiguration.scaledPagingTouchSlop)
            putInt("tap_time_slop", viewConfiguration.scaledTouchSlop)
        }
        // The purchase sync runs only when the stored flag is still false.
        if (!appIsUnlocked) {
            inAppPurchaseManager.sync(extraInAppSkus)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads the preferences on every start, replacing the instance onCreate assigned.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    }

    override fun onResume() {
        super.onResume()
        shouldFinishOnPause = true
    }

    override fun onBackPressed() {
        // Set before the base handling, which can finish the activity.
        shouldFinishOnPause = false
        super.onBackPressed()
    }

    fun setDonateButtonListener(clickListener: View.OnClickListener) {
        findViewById<MaterialButton>(R.id.buttonDonate).setOnClickListener(clickListener)
    }

    /**
     * Only changes the donate button label. The stored unlock state is handled separately through
     * appIsUnlocked.
     */
    open fun setAppUnlocked(unlocked: Boolean) {
        if (!unlocked) {
            findViewById<MaterialButton>(R.id.buttonDonate).text =
                    getString(R.string.unlock_all_settings)
        } else {
            findViewById<MaterialButton>(R.id.buttonDonate).text =
                    getString(R.string.support_the_developer_title)
        }
    }

    /**
     * Showing animates translationY to 0 after a 150 ms delay with a decelerating curve. Hiding
     * moves it back to 500 with no delay and an accelerating curve.
     */
    open fun toggleDonateButton(show: Boolean) {
        findViewById<MaterialButton>(R.id.buttonDonate).animate()
                .translationY(if (show) 0f else 500f)
                .setStartDelay(if (show) 150L else 0L)
                .setInterpolator(
                        if (show) LinearOutSlowInInterpolator() else AccelerateInterpolator())
                .start()
    }

    open fun openWallpaperChooser() {
        if (isWallpaperRunning) {
            Toast.makeText(
                            this,
                            getString(R.string.wallpaper_already_running),
                            Toast.LENGTH_LONG)
                    .show()
        } else {
            // Cleared before any launch attempt; liveWallpaperLauncher's callback sets it back to
            // true when the picker returns.
            shouldFinishOnPause = false
            try {
                // First tries the picker preselected on this package's LiveWallpaperService, then
                // the generic live wallpaper chooser, then a third action started without the
                // result launcher. If all three throw ActivityNotFoundException, nothing happens.
                val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                val name = ComponentName(packageName, packageName + ".LiveWallpaperService")
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, name)
                liveWallpaperLauncher.launch(intent)
            } catch (ex: ActivityNotFoundException) {
                try {
                    val intent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                    liveWallpaperLauncher.launch(intent)
                } catch (ex: ActivityNotFoundException) {
                    try {
                        val intent = Intent()
                        intent.action = "com.bn.nook.CHANGE_WALLPAPER"
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {}
                }
            }
        }
    }

    fun animateDonateButton() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.wobble_view)
        // Skips the wobble if loading the animation yields null.
        anim?.let { findViewById<MaterialButton>(R.id.buttonDonate).startAnimation(anim) }
    }
}
