// Stand-in for the AMap weather query (the SDK needs AMap's servers): a city (or district) and live or forecast.
package com.amap.api.services.weather;

public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;
    public static final int WEATHER_TYPE_FORECAST = 2;

    private final String city;
    private final int type;

    public WeatherSearchQuery(String city, int type) {
        this.city = city;
        this.type = type;
    }

    String getCity() {
        return city;
    }

    int getType() {
        return type;
    }
}
