/*
 * Abstract base that holds a Context and one listener for each control kind: click, seek bar,
 * check box and radio group.
 */
package com.elrerel.wallpapersettings.objects

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.SeekBar

abstract class SettingsModel
(val context: Context
 , val clickListener: View.OnClickListener
 , val seekBarListener: SeekBar.OnSeekBarChangeListener
 , val checkboxListener: CompoundButton.OnCheckedChangeListener
 , val radioChangedListener: RadioGroup.OnCheckedChangeListener
) {
    // Starts empty and is typed List<Any>, so code reading it must check each entry's class.
    var settingsList = emptyList<Any>()
}
