/*
 * Holds one device's settings: name, description and crop text, timing values, and six measurement
 * groups, each made of an int *SetInf field with Low and High String bounds. It is a plain holder
 * whose getters return fields unchanged and whose setters overwrite them without checks. Accessors
 * are ordered differently from the fields, so look members up by name. Unset ints read 0 and unset
 * Strings read null.
 */
package com.m.wokankan.bean;

public class DeviceInfoBean {

    private String deviceRemarkName;
    private String description;
    private String plantingOfCrops;
    /**
     * duringTimeSet is text while the four interval fields after it are ints; nothing here relates
     * them or rejects zero or negative values.
     */
    private String duringTimeSet;
    private int duringClctIntl;
    private int duringInterval;
    private int nightClctIntl;
    private int nightInterval;
    /**
     * An int rather than a boolean, exposed as getIsCamera and setIsCamera; the value is stored
     * exactly as given.
     */
    private int isCamera;
    /**
     * Each group pairs an int setting with text bounds, e.g. airTempSetInf with airTemperatureLow
     * and airTemperatureHigh; the same shape repeats for air humidity, soil temperature, soil
     * humidity, soil EC and light.
     */
    private int airTempSetInf;
    /**
     * Bounds are Strings, so comparing them as text misorders numbers: "10" sorts before "9". A
     * caller must parse both numerically, and nothing here ensures the low bound is at most the
     * high one.
     */
    private String airTemperatureLow;
    private String airTemperatureHigh;
    private int airHumiSetInf;
    private String airHumidityLow;
    private String airHumidityHigh;
    private int soilTempSetInf;
    private String soilTemperatureLow;
    private String soilTemperatureHigh;
    private int soilHumiSetInf;
    private String soilHumidityLow;
    private String soilHumidityHigh;
    private int soilECSetInf;
    private String soilECLow;
    private String soilECHigh;
    private int lightSetInf;
    private String lightLow;
    private String lightHigh;
    private String deviceAddress;
    /**
     * plantingTime is raw text; no date format is enforced.
     */
    private String plantingTime;


    public int getIsCamera() {
        return isCamera;
    }

    public void setIsCamera(int isCamera) {
        this.isCamera = isCamera;
    }

    public String getLightHigh() {
        return lightHigh;
    }

    public void setLightHigh(String lightHigh) {
        this.lightHigh = lightHigh;
    }

    public String getLightLow() {
        return lightLow;
    }

    public void setLightLow(String lightLow) {
        this.lightLow = lightLow;
    }

    public int getLightSetInf() {
        return lightSetInf;
    }

    public void setLightSetInf(int lightSetInf) {
        this.lightSetInf = lightSetInf;
    }

    public String getDeviceRemarkName() {
        return deviceRemarkName;
    }

    public void setDeviceRemarkName(String deviceRemarkName) {
        this.deviceRemarkName = deviceRemarkName;
    }

    public int getNightClctIntl() {
        return nightClctIntl;
    }

    public void setNightClctIntl(int nightClctIntl) {
        this.nightClctIntl = nightClctIntl;
    }

    public String getSoilHumidityHigh() {
        return soilHumidityHigh;
    }

    public void setSoilHumidityHigh(String soilHumidityHigh) {
        this.soilHumidityHigh = soilHumidityHigh;
    }

    /**
     * Group accessors are spread among the others, but each group is complete: three fields, each
     * with a getter and a setter.
     */
    public int getAirTempSetInf() {
        return airTempSetInf;
    }

    public void setAirTempSetInf(int airTempSetInf) {
        this.airTempSetInf = airTempSetInf;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAirHumidityLow() {
        return airHumidityLow;
    }

    public void setAirHumidityLow(String airHumidityLow) {
        this.airHumidityLow = airHumidityLow;
    }

    public String getAirTemperatureHigh() {
        return airTemperatureHigh;
    }

    public void setAirTemperatureHigh(String airTemperatureHigh) {
        this.airTemperatureHigh = airTemperatureHigh;
    }

    public int getSoilTempSetInf() {
        return soilTempSetInf;
    }

    public void setSoilTempSetInf(int soilTempSetInf) {
        this.soilTempSetInf = soilTempSetInf;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getSoilECSetInf() {
        return soilECSetInf;
    }

    public void setSoilECSetInf(int soilECSetInf) {
        this.soilECSetInf = soilECSetInf;
    }

    public int getNightInterval() {
        return nightInterval;
    }

    public void setNightInterval(int nightInterval) {
        this.nightInterval = nightInterval;
    }

    public String getSoilHumidityLow() {
        return soilHumidityLow;
    }

    public void setSoilHumidityLow(String soilHumidityLow) {
        this.soilHumidityLow = soilHumidityLow;
    }

    public String getSoilECHigh() {
        return soilECHigh;
    }

    public void setSoilECHigh(String soilECHigh) {
        this.soilECHigh = soilECHigh;
    }

    public String getPlantingTime() {
        return plantingTime;
    }

    public void setPlantingTime(String plantingTime) {
        this.plantingTime = plantingTime;
    }

    public int getSoilHumiSetInf() {
        return soilHumiSetInf;
    }

    public void setSoilHumiSetInf(int soilHumiSetInf) {
        this.soilHumiSetInf = soilHumiSetInf;
    }

    public String getDuringTimeSet() {
        return duringTimeSet;
    }

    public void setDuringTimeSet(String duringTimeSet) {
        this.duringTimeSet = duringTimeSet;
    }

    public int getAirHumiSetInf() {
        return airHumiSetInf;
    }

    public void setAirHumiSetInf(int airHumiSetInf) {
        this.airHumiSetInf = airHumiSetInf;
    }

    public String getSoilTemperatureHigh() {
        return soilTemperatureHigh;
    }

    public void setSoilTemperatureHigh(String soilTemperatureHigh) {
        this.soilTemperatureHigh = soilTemperatureHigh;
    }

    public String getSoilTemperatureLow() {
        return soilTemperatureLow;
    }

    public void setSoilTemperatureLow(String soilTemperatureLow) {
        this.soilTemperatureLow = soilTemperatureLow;
    }

    public String getAirTemperatureLow() {
        return airTemperatureLow;
    }

    public void setAirTemperatureLow(String airTemperatureLow) {
        this.airTemperatureLow = airTemperatureLow;
    }

    /**
     * Returns 0 when never set, which a caller cannot tell apart from an explicit 0.
     */
    public int getDuringClctIntl() {
        return duringClctIntl;
    }

    public void setDuringClctIntl(int duringClctIntl) {
        this.duringClctIntl = duringClctIntl;
    }

    public String getSoilECLow() {
        return soilECLow;
    }

    public void setSoilECLow(String soilECLow) {
        this.soilECLow = soilECLow;
    }

    public String getAirHumidityHigh() {
        return airHumidityHigh;
    }

    public void setAirHumidityHigh(String airHumidityHigh) {
        this.airHumidityHigh = airHumidityHigh;
    }

    public int getDuringInterval() {
        return duringInterval;
    }

    public void setDuringInterval(int duringInterval) {
        this.duringInterval = duringInterval;
    }

    public String getPlantingOfCrops() {
        return plantingOfCrops;
    }

    public void setPlantingOfCrops(String plantingOfCrops) {
        this.plantingOfCrops = plantingOfCrops;
    }

}
