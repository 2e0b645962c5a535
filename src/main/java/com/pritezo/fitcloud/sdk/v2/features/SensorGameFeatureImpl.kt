/*
 * Reports whether the phone has a default accelerometer for the watch's sensor games; the key and
 * the settings feature are only stored here.
 */
package com.pritezo.fitcloud.sdk.v2.features

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

/** [FcSensorGameFeature] for the key given in FcBuiltInFeatures.sensorGameApiKey. */
internal class SensorGameFeatureImpl(
    context: Context,
    val apiKey: String,
    private val settingsFeature: FcSettingsFeature,
) : FcSensorGameFeature {

    /**
     * With as?, a missing or different service gives null, and isSupported then returns false.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    override fun isSupported(): Boolean = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
}
