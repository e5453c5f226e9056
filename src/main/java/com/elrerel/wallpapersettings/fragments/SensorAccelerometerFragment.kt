/*
 * Shows live accelerometer X, Y and Z readings after the user presses the activate button. It
 * stops them on a second press or when the view is destroyed. activate registers
 * sensorEventListener with the system SensorManager and deactivate unregisters it. isActive and a
 * non-null sensorManager mark the registered state between those calls. Each reading is clamped,
 * formatted to four decimals and padded before it is written into its text view.
 */
package com.elrerel.wallpapersettings.fragments

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.elrerel.wallpapersettings.R

class SensorAccelerometerFragment : Fragment(R.layout.layout_fragment_sensor_info) {

    companion object {
        private val TAG = SensorAccelerometerFragment::class.java.simpleName
    }

    private val sensorEventListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if(event != null) {
                // Clamping to ±9.9999 keeps a single integer digit so the columns stay the same
                // width. For example, 12.3 becomes 9.9999 and prints " 9.9999", while -0.5 prints
                // "-0.5000".
                var x = event.values[0].coerceAtLeast(-9.9999f)
                x = x.coerceAtMost(9.9999f)
                var y = event.values[1].coerceAtLeast(-9.9999f)
                y = y.coerceAtMost(9.9999f)
                var z = event.values[2].coerceAtLeast(-9.9999f)
                z = z.coerceAtMost(9.9999f)

                val xFormat = String.format("%.4f", x)
                val yFormat = String.format("%.4f", y)
                val zFormat = String.format("%.4f", z)
                // Pad non-negative values so they line up with negative ones
                val xText = if(xFormat.contains("-")) xFormat else " $xFormat"
                val yText = if(yFormat.contains("-")) yFormat else " $yFormat"
                val zText = if(zFormat.contains("-")) zFormat else " $zFormat"
                requireView().findViewById<TextView>(R.id.textViewX).text = xText
                requireView().findViewById<TextView>(R.id.textViewY).text = yText
                requireView().findViewById<TextView>(R.id.textViewZ).text = zText
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

        }

    }

    private var sensorManager: SensorManager? = null

    /**
     * True only between activate and deactivate. The button click uses it to choose between
     * starting and stopping.
     */
    var isActive = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.textViewTitle).setText(R.string.accelerometer)
        requireView().findViewById<TextView>(R.id.textViewInfo).setText(R.string.accelerometer_info)

        requireView().findViewById<MaterialButton>(R.id.buttonActivate).setOnClickListener(activateClickListener)
    }

    override fun onDestroyView() {
        // Stops the sensor while the view still exists; the button shows "activate" again with it.
        deactivate()
        super.onDestroyView()
    }


    /**
     * This is called before activate or deactivate, while isActive still holds the old state, so
     * it labels the button with the action now available. Going from inactive, it shows deactivate
     * in red; going from active, it shows activate in green.
     */
    private fun toggleButton() {
        context?.let {
            requireView().findViewById<MaterialButton>(R.id.buttonActivate).setText(if (isActive) R.string.activate else R.string.deactivate)
            requireView().findViewById<MaterialButton>(R.id.buttonActivate).setTextColor(ContextCompat.getColor(it, if (isActive) R.color.greenEnabled else R.color.redDisabled))
        }
    }

    /**
     * Stopping also writes the disabled placeholder into all three fields, so the last readings do
     * not stay on screen.
     */
    private val activateClickListener = View.OnClickListener {
        if (isActive) {
            toggleButton()
            deactivate()
            val sensorDisabledValue = resources.getString(R.string.sensor_disabled_value)
            requireView().findViewById<TextView>(R.id.textViewX).text =sensorDisabledValue
            requireView().findViewById<TextView>(R.id.textViewY).text =sensorDisabledValue
            requireView().findViewById<TextView>(R.id.textViewZ).text =sensorDisabledValue
        } else {
            toggleButton()
            activate()
        }
    }

    fun activate() {
        // Any earlier registration is undone first, so repeated calls do not stack two
        // registrations of the same listener.
        if (sensorManager != null) {
            deactivate()
        }

        sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // SENSOR_DELAY_UI requests an update rate suited to refreshing the screen rather than the
        // fastest rate.
        sensorManager!!.registerListener(
            sensorEventListener,
            sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_UI
        )
        isActive = true

    }

    fun deactivate() {
        sensorManager?.unregisterListener(sensorEventListener)
        // Clearing the manager means the next activate skips its unregister step, and the ?. call
        // makes repeated deactivate calls harmless.
        sensorManager = null
        isActive = false
    }
}
