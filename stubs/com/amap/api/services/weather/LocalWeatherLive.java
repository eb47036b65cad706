// Stand-in for AMap live weather (the SDK needs AMap's servers): one row of the stand-in's weather table.
package com.amap.api.services.weather;

/**
 * Unlike the AMap class, this has no province, city or area-code getters.
 */
public class LocalWeatherLive {
    private final String weather;
    private final String temperature;
    private final String humidity;
    private final String windDirection;
    private final String windPower;
    private final String reportTime;

    LocalWeatherLive(String weather, String temperature, String humidity, String windDirection, String windPower,
                     String reportTime) {
        this.weather = weather;
        this.temperature = temperature;
        this.humidity = humidity;
        this.windDirection = windDirection;
        this.windPower = windPower;
        this.reportTime = reportTime;
    }

    public String getWeather() { return weather; }

    public String getTemperature() { return temperature; }

    public String getHumidity() { return humidity; }

    public String getWindDirection() { return windDirection; }

    public String getWindPower() { return windPower; }

    public String getReportTime() { return reportTime; }
}
