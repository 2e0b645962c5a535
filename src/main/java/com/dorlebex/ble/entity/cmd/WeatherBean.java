/*
 * Carries one day of weather from the app to the watch as plain fields filled through the no-arg
 * constructor and setters; nothing is validated, so unset strings stay null and unset numbers stay
 * 0.
 */
package com.dorlebex.ble.entity.cmd;

/** Weather of one day as the app sends it to the watch (temperatures in C). */
public class WeatherBean {
    private String city;
    private String cityId;
    private String date;
    /**
     * Kept as a bare int; its range and meaning come from the code that fills it.
     */
    private int week;
    private int weatherCode;
    /**
     * Whole degrees only: a reading of 21.6 has to be rounded or truncated by the caller before it
     * fits.
     */
    private int minTemp;
    private int maxTemp;
    /**
     * The current temperature, kept beside the day's minimum and maximum.
     */
    private int nowTemp;
    private int press;

    public WeatherBean() {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getNowTemp() {
        return nowTemp;
    }

    public void setNowTemp(int nowTemp) {
        this.nowTemp = nowTemp;
    }

    public int getPress() {
        return press;
    }

    public void setPress(int press) {
        this.press = press;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; a null city, cityId or date shows as "null".
        return "WeatherBean{city=" + city + ", cityId=" + cityId + ", date=" + date + ", week=" + week + ", weatherCode=" + weatherCode + ", minTemp=" + minTemp + ", maxTemp=" + maxTemp + ", nowTemp=" + nowTemp + ", press=" + press + "}";
    }
}
