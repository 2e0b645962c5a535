package com.dorlebex.http.utils.weather.entity;

import java.io.Serializable;

import response.BaseResponse;

/**
 * Reply of weather/forecastV7; data holds the forecast.
 */
public class WeatherWebEntity extends BaseResponse implements Serializable {
}
