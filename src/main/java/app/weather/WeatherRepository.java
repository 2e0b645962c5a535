/*
 * Requests a weather forecast for a latitude and longitude through the inherited enqueue, which
 * delivers the result to the listener typed as WeatherWebEntity.
 */
package app.weather;

import com.dorlebex.http.utils.weather.entity.WeatherWebEntity;

import app.config2.HttpManager;
import api.ApiCallbacks;

public class WeatherRepository extends ApiCallbacks {

    public void fetchWeatherForecast(double latitude, double longitude, ResponseCallback listener){
        enqueue(listener, WeatherWebEntity.class, HttpManager.getInstance().getLongTimeoutApiService(10L,"")
                .getWeatherForecast(latitude, longitude, HttpManager.getInstance().buildHeaders("/weather/forecastV7")));
    }
}
