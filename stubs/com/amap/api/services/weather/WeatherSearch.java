// Stand-in for AMap WeatherSearch (the SDK needs AMap's servers): answers from the table /amap-weather.tsv on the main thread.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** rCode 1000 with a result for a district or city in the table; NO_DATA with null results otherwise. */
public class WeatherSearch {
    private static final int OK = 1000;
    private static final int NO_DATA = 1802;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    public WeatherSearch(Context context) { }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final OnWeatherSearchListener l = listener;
        final WeatherSearchQuery q = query;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] row = q == null ? null : find(q.getCity());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l == null || q == null) return;
                        if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE) {
                            l.onWeatherLiveSearched(row == null ? null : live(row), row == null ? NO_DATA : OK);
                        } else {
                            l.onWeatherForecastSearched(row == null ? null : forecast(row), row == null ? NO_DATA : OK);
                        }
                    }
                });
            }
        }, "amap-weather");
        t.setDaemon(true);
        t.start();
    }

    // Columns: district, city, weather, temperature, humidity, windDirection, windPower, reportTime, forecast.
    private String[] find(String city) {
        if (city == null || city.trim().isEmpty()) return null;
        InputStream in = getClass().getResourceAsStream("/amap-weather.tsv");
        if (in == null) return null;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] cols = line.split("\t");
                // The AMap SDK also takes an area code. Here a query only matches a row whose
                // district or city column equals the trimmed name exactly, and the first such row
                // wins.
                if (cols.length >= 9 && (cols[0].equals(city.trim()) || cols[1].equals(city.trim()))) return cols;
            }
        } catch (IOException ignored) {
        }
        // A missing table, a read error and an unknown name all end here and give NO_DATA, where
        // the SDK would report its own network or server error codes.
        return null;
    }

    private static LocalWeatherLiveResult live(String[] c) {
        return new LocalWeatherLiveResult(new LocalWeatherLive(c[2], c[3], c[4], c[5], c[6], c[7]));
    }

    // Forecast cell: "dayTemp/nightTemp" per day, days separated by ';'.
    private static LocalWeatherForecastResult forecast(String[] c) {
        List<LocalDayWeatherForecast> days = new ArrayList<>();
        for (String day : c[8].split(";")) {
            String[] temps = day.split("/");
            if (temps.length == 2) days.add(new LocalDayWeatherForecast(temps[0].trim(), temps[1].trim()));
        }
        return new LocalWeatherForecastResult(new LocalWeatherForecast(days));
    }
}
