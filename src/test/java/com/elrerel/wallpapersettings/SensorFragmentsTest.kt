/*
 * Hosts each sensor fragment in an activity and feeds it a reading through Robolectric's shadow
 * SensorManager. It then compares the X, Y and Z texts shown while the fragment listens with those
 * shown after it stops. readings() drives one button through activate, deactivate and activate
 * again, checking its label and text colour each time. It returns the two sets of texts for each
 * test to compare.
 */
package com.elrerel.wallpapersettings

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elrerel.wallpapersettings.fragments.SensorAccelerometerFragment
import com.elrerel.wallpapersettings.fragments.SensorGyroscopeFragment
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class SensorFragmentsTest {

    /**
     * Hosts the fragment, sends one reading of 12.3, -0.5, 1.23456 while active, then deactivates;
     * active again, it stops listening once it is removed.
     */
    private fun readings(fragment: Fragment, sensorType: Int, title: String): List<List<String>> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sensors = shadowOf(host.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val sensor = ShadowSensor.newInstance(sensorType)
        // Registers the sensor with the shadow manager so the fragment can find a sensor of this
        // type.
        sensors.addSensor(sensor)
        // commitNow runs the transaction at once, so requireView() on the next line already has a
        // view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val button = view.findViewById<MaterialButton>(R.id.buttonActivate)
        fun texts(vararg ids: Int) = ids.map { view.findViewById<TextView>(it).text.toString() }
        // The colour is kept as its int value in decimal so it compares directly with green and
        // red below.
        fun buttonState() = listOf(button.text.toString(), button.currentTextColor.toString())
        val green = ContextCompat.getColor(host, R.color.greenEnabled).toString()
        val red = ContextCompat.getColor(host, R.color.redDisabled).toString()
        assertEquals(title, texts(R.id.textViewTitle)[0])

        // The first tap starts listening, and the button then offers Deactivate in red.
        button.performClick()
        assertEquals(listOf("Deactivate", red), buttonState())
        // 12.3 is shown differently by the two fragments. 1.23456 shows the rounding to four
        // decimals, as 1.2346.
        val event = SensorEventBuilder.newBuilder(sensor, floatArrayOf(12.3f, -0.5f, 1.23456f)).build()
        sensors.sendSensorEventToListeners(event)
        val active = texts(R.id.textViewX, R.id.textViewY, R.id.textViewZ)

        button.performClick()
        assertEquals(listOf("Activate", green), buttonState())
        // Sent after deactivation, this reading must leave every axis showing the disabled text
        // "-".
        sensors.sendSensorEventToListeners(event)
        val stopped = texts(R.id.textViewX, R.id.textViewY, R.id.textViewZ)

        // Activates again so that the fragment is removed while it listens. Nothing is asserted
        // after the removal, so the last send only has to complete without an exception.
        button.performClick()
        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        sensors.sendSensorEventToListeners(event)
        return listOf(active, stopped)
    }

    @Test
    fun accelerometerShowsClampedReadingsWhileActiveAndTheDisabledValueAfter() {
        // Non-negative values get a leading space and four decimals, and the accelerometer caps
        // 12.3 at 9.9999.
        assertEquals(listOf(listOf(" 9.9999", "-0.5000", " 1.2346"), listOf("-", "-", "-")),
                readings(SensorAccelerometerFragment(), Sensor.TYPE_ACCELEROMETER, "Accelerometer"))
    }

    @Test
    fun gyroscopeShowsReadingsUnclampedWhileActiveAndTheDisabledValueAfter() {
        // The gyroscope shows 12.3 as 12.3000, with no cap.
        assertEquals(listOf(listOf(" 12.3000", "-0.5000", " 1.2346"), listOf("-", "-", "-")),
                readings(SensorGyroscopeFragment(), Sensor.TYPE_GYROSCOPE, "Gyroscope"))
    }
}
