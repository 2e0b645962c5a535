package com.pritezo.fitcloud.sdk.v2.model.data

/**
 * Latest or real-time health values; a value of 0 means not measured. Blood pressure in mmHg,
 * temperature in 0.01 °C units, [timestamp] in ms.
 */
class FcHealthDataResult @JvmOverloads constructor(
    val timestamp: Long,
    val heartRate: Int = 0,
    val oxygen: Int = 0,
    val systolicPressure: Int = 0,
    val diastolicPressure: Int = 0,
    val respiratoryRate: Int = 0,
    val temperature: Int = 0,
    val pressure: Int = 0,
) {
    override fun toString(): String =
        "FcHealthDataResult(time=$timestamp, hr=$heartRate, spo2=$oxygen, bp=$systolicPressure/$diastolicPressure, " +
            "rr=$respiratoryRate, temp=$temperature, pressure=$pressure)"
}
