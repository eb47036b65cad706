// Stand-in for the AMap forecast of a city (the SDK needs AMap's servers): its days, today first.
package com.amap.api.services.weather;

import java.util.List;

public class LocalWeatherForecast {
    private final List<LocalDayWeatherForecast> days;

    LocalWeatherForecast(List<LocalDayWeatherForecast> days) {
        this.days = days;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() { return days; }
}
