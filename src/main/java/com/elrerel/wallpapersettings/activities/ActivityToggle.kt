/*
 * Single-choice picker screen: a caller builds the intent with newIntent from a bundle holding
 * title, currentSelection and items, and each item becomes a styled button in a vertical list.
 * Tapping a button gives it the selected look, resets the previous one and records it in
 * selectedItem. OK returns RESULT_OK with the chosen text under the "result" extra, placed on the
 * intent that launched this screen.
 */
package com.elrerel.wallpapersettings.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.elrerel.wallpapersettings.R
import com.elrerel.wallpapersettings.helpers.AndroidUiTools

class ActivityToggle : AppCompatActivity(R.layout.activity_toggle_option) {

    companion object {
        private val TAG = ActivityToggle::class.java.simpleName

        fun newIntent(context: Context, bundle: Bundle): Intent {
            val intent = Intent(context, ActivityToggle::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * Null until a button is toggled, so if currentSelection matches no item and nothing is
     * tapped, OK returns a null result.
     */
    private var selectedItem: MaterialButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // With no extras, no title, OK handler or item buttons are set up.
        bundle?.let { extras ->
            val title = extras.getString("title") ?: ""
            setTitle(title)
            val currentSelection = extras.getString("currentSelection") ?: ""

            findViewById<MaterialButton>(R.id.buttonOk).text = resources.getString(R.string.string_ok)
            findViewById<MaterialButton>(R.id.buttonOk).setOnClickListener {
                // Adds the result to the launching intent and returns that same intent, so the
                // caller also gets back the extras it sent.
                intent.putExtra("result", selectedItem?.text)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // Each item equal to currentSelection is preselected. With duplicates, the last match
            // stays selected because each toggle replaces the previous selection.
            extras.getStringArray("items")?.forEach { item ->
                createButton(item, item == currentSelection)
            }
        }
    }

    private fun createButton(text: String, selected: Boolean) {
        // 2 dp converted to pixels. Side margins are 8 times that (16 dp), top and bottom margins
        // are 2 dp, and each row is 64 dp tall.
        val margin = AndroidUiTools.convertDpToPixel(2f, this)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AndroidUiTools.convertDpToPixel(64f, this)
        )
        layoutParams.setMargins(margin * 8, margin, margin * 8, margin)
        val button = LayoutInflater.from(this).inflate(R.layout.item_toggle_option, null) as MaterialButton
        button.text = text
        button.setTextColor(ContextCompat.getColor(this, R.color.black))
        button.setOnClickListener {
            itemToggled(it as MaterialButton)
        }

        findViewById<LinearLayout>(R.id.layoutOptionItems).addView(button, layoutParams)

        if (selected) {
            itemToggled(button)
        }
    }

    private fun itemToggled(toggledItem: MaterialButton) {
        // Resets the previous selection to the unselected look: no stroke, primaryDark tint and
        // black text.
        selectedItem?.let {
            it.strokeWidth = 0
            it.backgroundTintList = ContextCompat.getColorStateList(this, R.color.primaryDark)
            it.setTextColor(ContextCompat.getColor(this, R.color.black))
        }

        // Applies the selected look: a 2 dp stroke, secondaryLight tint and white text. Tapping
        // the button that is already selected resets it and then restyles it, so it stays
        // selected.
        toggledItem.strokeWidth = AndroidUiTools.convertDpToPixel(2f, this)
        toggledItem.backgroundTintList = ContextCompat.getColorStateList(this, R.color.secondaryLight)
        toggledItem.setTextColor(ContextCompat.getColor(this, R.color.white))

        selectedItem = toggledItem
    }
}
