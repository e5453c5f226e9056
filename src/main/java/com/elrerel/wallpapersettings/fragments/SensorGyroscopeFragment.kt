/*
 * Shows live gyroscope readings in a shared sensor-info layout, with one button that starts and
 * stops them. onViewCreated fills in the title and info text and wires the button. Each click
 * first relabels and recolours the button from the current isActive, then calls activate or
 * deactivate to change it. While registered, the event listener formats the three axis values and
 * writes them into three TextViews. isActive and sensorManager are the shared state: sensorManager
 * is non-null only while the listener is registered, and onDestroyView unregisters it.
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

class SensorGyroscopeFragment : Fragment(R.layout.layout_fragment_sensor_info) {
    /**
     * Set in activate and cleared in deactivate, so a non-null value means the listener is
     * currently registered.
     */
    private var sensorManager: SensorManager? = null
    /**
     * Read by the click listener and by toggleButton to decide which way the next click goes.
     */
    private var isActive = false

    private val sensorEventListener: SensorEventListener = object: SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {

            event?.also {

                // Index 0, 1 and 2 hold the rotation rate around the x, y and z axes; "%.4f" uses
                // the default locale, so 0.123456 becomes "0.1235".
                var sX = String.format("%.4f", event.values[0])
                var sY = String.format("%.4f", event.values[1])
                var sZ = String.format("%.4f", event.values[2])

                // Pad positive values so they line up with negative ones
                if (!sX.contains("-")) sX = " $sX"
                if (!sY.contains("-")) sY = " $sY"
                if (!sZ.contains("-")) sZ = " $sZ"

                // requireView throws once the fragment has no view, which is why onDestroyView
                // unregisters the listener before the view goes away.
                requireView().findViewById<TextView>(R.id.textViewX).text = sX
                requireView().findViewById<TextView>(R.id.textViewY).text = sY
                requireView().findViewById<TextView>(R.id.textViewZ).text = sZ
            }
        }

        // Accuracy changes are ignored; only the values are shown.
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    private val activateClickListener = View.OnClickListener {
        // toggleButton runs before deactivate because it reads isActive: while that is still true,
        // the button gets the "activate" label in green.
        if (isActive) {
            toggleButton()
            deactivate()
            // After stopping, all three axes show the disabled placeholder instead of the last
            // reading.
            val disabledVal = resources.getString(R.string.sensor_disabled_value)
            requireView().findViewById<TextView>(R.id.textViewX).text = disabledVal
            requireView().findViewById<TextView>(R.id.textViewY).text = disabledVal
            requireView().findViewById<TextView>(R.id.textViewZ).text = disabledVal
        } else {
            // isActive is still false here, so toggleButton shows the "deactivate" label in red
            // before activate sets it true.
            toggleButton()
            activate()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.textViewTitle).setText(R.string.gyroscope)
        requireView().findViewById<TextView>(R.id.textViewInfo).setText(R.string.gyroscope_info)
        requireView().findViewById<MaterialButton>(R.id.buttonActivate).setOnClickListener(activateClickListener)
    }

    override fun onDestroyView() {
        // Stops the sensor while the view still exists; the button shows "activate" again with it.
        deactivate()
        super.onDestroyView()
    }

    private fun toggleButton() {
        // With no context (fragment detached), the button is left unchanged.
        context?.also {
            requireView().findViewById<MaterialButton>(R.id.buttonActivate).setText(if (isActive) R.string.activate else R.string.deactivate)
            requireView().findViewById<MaterialButton>(R.id.buttonActivate).setTextColor(ContextCompat.getColor(it, if (isActive) R.color.greenEnabled else R.color.redDisabled))
        }
    }

    fun activate() {
        // Unregistering any earlier registration first keeps the listener from being registered
        // twice.
        if (sensorManager!=null) deactivate()
        sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // SENSOR_DELAY_UI asks for a rate suited to updating the screen; events arrive through
        // sensorEventListener.
        sensorManager?.registerListener(sensorEventListener, sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_UI)
        isActive = true
    }

    /**
     * Each step tolerates an inactive state (the ?. call does nothing on null), so onDestroyView
     * can call this whether or not the sensor is running.
     */
    fun deactivate() {
        sensorManager?.unregisterListener(sensorEventListener)
        sensorManager = null
        isActive = false
    }

    companion object {
        private val TAG = SensorGyroscopeFragment::class.java.simpleName
    }
}
