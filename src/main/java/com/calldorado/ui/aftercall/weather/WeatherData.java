package com.calldorado.ui.aftercall.weather;

import java.util.List;
import java.util.Map;

/**
 * One entry of a forecast (the current weather, an hour or a day), values as the server sent them:
 * times in epoch seconds, temperatures in °C, wind in m/s, rain chance in %, pressure in hPa.
 */
public class WeatherData {

    /**
     * Filled by WeatherJsonParser. A missing key is "", not null, but a field the entry's kind
     * never sets stays null.
     */
    String time;
    String temperature;
    String feelsLike;
    String sunrise;
    String sunset;
    String windSpeed;
    String precipitation;
    String pressure;
    String humidity;
    /** A day's highest and lowest temperature. */
    List<String> temperatures;
    /** The conditions: "icon" names the picture. */
    Map<String, String> weather;

    public String getTime() {
        return time;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public String getPressure() {
        return pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    /**
     * Days only: index 0 is the highest, 1 the lowest. Null for the current weather and for hours.
     */
    public List<String> getTemperatures() {
        return temperatures;
    }

    public Map<String, String> getWeather() {
        return weather;
    }
}
