package com.calldorado.ui.aftercall.weather;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the weather server's forecast: "current" (an object), "hourly" and "daily" (arrays), each
 * entry with "dt" and a "weather" object holding "icon". A missing section gives null.
 */
public class WeatherJsonParser {

    public static WeatherData parseCurrentWeather(JSONObject json) {
        // The opt* methods return null instead of throwing, so a missing section gives null here.
        JSONObject current = json.optJSONObject("current");
        if (current == null) {
            return null;
        }
        WeatherData data = parseEntry(current);
        // optString gives "" for a missing key, so these fields are "" and never null.
        data.temperature = current.optString("temp");
        data.feelsLike = current.optString("feels_like");
        data.sunrise = current.optString("sunrise");
        data.sunset = current.optString("sunset");
        data.windSpeed = current.optString("wind_speed");
        data.pressure = current.optString("pressure");
        data.humidity = current.optString("humidity");
        return data;
    }

    public static ArrayList<WeatherData> parseHourlyForecast(JSONObject json) {
        JSONArray hourly = json.optJSONArray("hourly");
        if (hourly == null) {
            return null;
        }
        ArrayList<WeatherData> hours = new ArrayList<>();
        for (int i = 0; i < hourly.length(); i++) {
            // Each element must be an object. A non-object gives null, and parseEntry then throws
            // NullPointerException.
            WeatherData data = parseEntry(hourly.optJSONObject(i));
            data.temperature = hourly.optJSONObject(i).optString("temp");
            hours.add(data);
        }
        return hours;
    }

    public static ArrayList<WeatherData> parseDailyForecast(JSONObject json) {
        JSONArray daily = json.optJSONArray("daily");
        if (daily == null) {
            return null;
        }
        ArrayList<WeatherData> days = new ArrayList<>();
        for (int i = 0; i < daily.length(); i++) {
            WeatherData data = parseEntry(daily.optJSONObject(i));
            // On a day, temp is an object with max and min, not a number as on an hour.
            JSONObject temp = daily.optJSONObject(i).optJSONObject("temp");
            // max first, then min, as WeatherData.getTemperatures reads them.
            data.temperatures = Arrays.asList(temp.optString("max"), temp.optString("min"));
            days.add(data);
        }
        return days;
    }

    /** What every entry has: its time, rain chance and conditions. */
    private static WeatherData parseEntry(JSONObject entry) {
        WeatherData data = new WeatherData();
        data.time = entry.optString("dt");
        data.precipitation = entry.optString("pop");
        Map<String, String> weather = new HashMap<>();
        // Here weather is a single object. Without one the map is empty, so a lookup of "icon"
        // gives null.
        JSONObject conditions = entry.optJSONObject("weather");
        if (conditions != null) {
            for (Iterator<String> keys = conditions.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is kept as text, numbers included.
                weather.put(key, conditions.optString(key));
            }
        }
        data.weather = weather;
        return data;
    }
}
