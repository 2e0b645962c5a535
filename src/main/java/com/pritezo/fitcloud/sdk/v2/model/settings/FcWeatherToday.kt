package com.pritezo.fitcloud.sdk.v2.model.settings

/** Today's weather; temperatures in °C. */
class FcWeatherToday @JvmOverloads constructor(
    lowTemperature: Int,
    highTemperature: Int,
    weatherCode: Int,
    val currentTemperature: Int,
    val pressure: Int = 0,
    val windForce: Int = 0,
    val visibility: Int = 0,
    val humidity: Int = 0,
    val ultraviolet: Int = 0,
) : FcWeatherForecast(lowTemperature, highTemperature, weatherCode)
