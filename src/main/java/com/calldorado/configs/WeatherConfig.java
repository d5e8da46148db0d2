package com.calldorado.configs;

import android.content.Context;

/**
 * The weather of the after-call screen: the server and the last forecast it sent.
 */
public class WeatherConfig extends BaseConfig {

    /** Base URL of the weather server; a setting that tests point at 127.0.0.1. */
    public static String weatherUrl = "https://weather.brightline.example/";

    public WeatherConfig(Context context) {
        super(context);
    }

    /** The last forecast (JSON: current, hourly, daily), "" before the first. */
    public String getWeatherJson() {
        return prefs.getString("weatherJson", "");
    }

    public void setWeatherJson(String json) {
        put("weatherJson", json);
    }
}
