// Stand-in for the AMap forecast result (the SDK needs AMap's servers).
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private final LocalWeatherForecast forecast;

    LocalWeatherForecastResult(LocalWeatherForecast forecast) {
        this.forecast = forecast;
    }

    public LocalWeatherForecast getForecastResult() { return forecast; }
}
