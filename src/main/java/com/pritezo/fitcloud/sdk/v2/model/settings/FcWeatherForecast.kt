package com.pritezo.fitcloud.sdk.v2.model.settings

/** Weather of one day; temperatures in °C, [weatherCode] the device's weather code. */
open class FcWeatherForecast(
    val lowTemperature: Int,
    val highTemperature: Int,
    val weatherCode: Int,
) {
    override fun toString(): String = "${javaClass.simpleName}(low=$lowTemperature, high=$highTemperature, code=$weatherCode)"
}
