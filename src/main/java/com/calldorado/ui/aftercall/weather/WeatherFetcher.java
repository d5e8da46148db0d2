package com.calldorado.ui.aftercall.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.WeatherConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sms.Logger;

/**
 * Asks the weather server for the forecast of a place and keeps it in WeatherConfig, where the
 * weather sheet draws from.
 */
public class WeatherFetcher {

    private static final String TAG = "WeatherFetcher";

    /** The listener gets the forecast (a JSONObject) on the main thread; a failure is only logged. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void fetchWeather(Context context, String lon, String lat, Response.Listener listener) {
        // A thread of its own, because HttpURLConnection blocks and must stay off the main thread.
        new Thread(() -> {
            try {
                // lat and lon go into the query as given, so they must be plain numbers.
                HttpURLConnection connection = (HttpURLConnection) new URL(WeatherConfig.weatherUrl + "forecast?lat=" + lat + "&lon=" + lon).openConnection();
                // A non-200 answer is only logged, and the listener is never called.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.w(TAG, "no forecast: HTTP " + connection.getResponseCode());
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Stops at the end of the stream, where read returns -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                JSONObject forecast = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
                // Saved before the listener runs, so the sheet finds the same forecast the card
                // shows.
                CalldoradoApplication.getInstance(context).getConfigs().getWeatherConfig().setWeatherJson(forecast.toString());
                // Handed to the main thread so that listeners may touch views.
                new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(forecast));
            } catch (Exception e) {
                Logger.w(TAG, "no forecast: " + e);
            }
        }).start();
    }
}
