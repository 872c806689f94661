/*
 * Implements SensorEventListener with empty callbacks, so a subclass overrides only the sensor
 * callback it needs and ignores the other.
 */
package com.ld.playgame.adapter

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

open class SensorEventAdapterListener : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent?) {
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
