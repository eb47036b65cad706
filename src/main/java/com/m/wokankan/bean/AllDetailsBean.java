/*
 * Holds a device summary made of four counters and a list of per-device records, each a
 * DeviceBean. Both classes are plain holders: getters return fields unchanged and setters
 * overwrite them, with no validation or derived values. Unset ints read 0, and unset Strings and
 * the list read null, so callers must handle null before iterating or parsing.
 */
package com.m.wokankan.bean;

import java.util.List;

public class AllDetailsBean {

    /**
     * The four counts are stored independently; nothing here keeps totalDevice equal to the sum of
     * the others, so setting 5, 2, 1, 1 is accepted as given.
     */
    private int totalDevice;
    private int normalDevice;
    private int exceptionDevice;
    private int alarmDevice;
    /**
     * Null until set, and may also be set to an empty list.
     */
    private List<DeviceBean> device;

    public int getTotalDevice() {
        return totalDevice;
    }

    public void setTotalDevice(int totalDevice) {
        this.totalDevice = totalDevice;
    }

    public int getNormalDevice() {
        return normalDevice;
    }

    public void setNormalDevice(int normalDevice) {
        this.normalDevice = normalDevice;
    }

    public int getExceptionDevice() {
        return exceptionDevice;
    }

    public void setExceptionDevice(int exceptionDevice) {
        this.exceptionDevice = exceptionDevice;
    }

    public int getAlarmDevice() {
        return alarmDevice;
    }

    public void setAlarmDevice(int alarmDevice) {
        this.alarmDevice = alarmDevice;
    }

    /**
     * Returns the stored reference, so adding to or removing from the result changes this bean's
     * list.
     */
    public List<DeviceBean> getDevice() {
        return device;
    }

    /**
     * Keeps the caller's list, not a copy; later changes to it show through getDevice.
     */
    public void setDevice(List<DeviceBean> device) {
        this.device = device;
    }

    /**
     * Static nested class, so it can be created without an AllDetailsBean instance.
     */
    public static class DeviceBean {

        /**
         * Identity and code fields are ints, while the measured values below are Strings that are
         * never parsed here.
         */
        private int deviceId;
        private String deviceName;
        private int deviceStatus;
        private String deviceAddress;
        /**
         * Readings such as airTemperature are kept as text; any arithmetic or comparison needs the
         * caller to parse them and to handle null or non-numeric text.
         */
        private String airTemperature;
        private String airHumidity;
        private String sharePhone;
        /**
         * Spelled soiTemperature, and its getter and setter keep that spelling; renaming one
         * without the others breaks the pairing.
         */
        private String soiTemperature;

        /**
         * These over* accessors come before their fields, which Java allows because methods may
         * refer to fields declared later in the class.
         */
        public int getOverSoilTemperature() {
            return overSoilTemperature;
        }

        public void setOverSoilTemperature(int overSoilTemperature) {
            this.overSoilTemperature = overSoilTemperature;
        }

        public int getOverSoilHumidity() {
            return overSoilHumidity;
        }

        public void setOverSoilHumidity(int overSoilHumidity) {
            this.overSoilHumidity = overSoilHumidity;
        }

        public int getOverAirTemperature() {
            return overAirTemperature;
        }

        public void setOverAirTemperature(int overAirTemperature) {
            this.overAirTemperature = overAirTemperature;
        }

        public int getOverSoilEC() {
            return overSoilEC;
        }

        public void setOverSoilEC(int overSoilEC) {
            this.overSoilEC = overSoilEC;
        }

        public int getOverLightData() {
            return overLightData;
        }

        public void setOverLightData(int overLightData) {
            this.overLightData = overLightData;
        }

        public int getOverAirHumidity() {
            return overAirHumidity;
        }

        public void setOverAirHumidity(int overAirHumidity) {
            this.overAirHumidity = overAirHumidity;
        }

        /**
         * Stored as an int, not a boolean, so any code is kept exactly as set.
         */
        private int deviceIsShared;
        private String phone;
        private String soilEC;
        private String lightData;
        private int authority;
        private String deviceRemarkName;
        private String soilHumidity;
        /**
         * deviceChargingAmount is text while devicePower is an int, so the two cannot be compared
         * without converting one.
         */
        private String deviceChargingAmount;
        private int signal;
        private String plantingOfCrops;
        private String reportTime;
        private String cardOverTime;
        private int devicePower;
        /**
         * Six over* ints, one for each reading: air humidity, air temperature, light, soil
         * temperature, soil humidity and soil EC; each defaults to 0.
         */
        private int overAirHumidity;
        private int overAirTemperature;
        private int overLightData;
        private int overSoilTemperature;
        private int overSoilHumidity;
        private int overSoilEC;

        public String getSoiTemperature() {
            return soiTemperature;
        }

        public void setSoiTemperature(String soiTemperature) {
            this.soiTemperature = soiTemperature;
        }

        public String getDeviceRemarkName() {
            return deviceRemarkName;
        }

        public void setDeviceRemarkName(String deviceRemarkName) {
            this.deviceRemarkName = deviceRemarkName;
        }

        public String getSoilHumidity() {
            return soilHumidity;
        }

        public void setSoilHumidity(String soilHumidity) {
            this.soilHumidity = soilHumidity;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Returns the raw int code; this class gives no meaning to its values.
         */
        public int getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(int deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getAirTemperature() {
            return airTemperature;
        }

        public void setAirTemperature(String airTemperature) {
            this.airTemperature = airTemperature;
        }

        public int getDeviceIsShared() {
            return deviceIsShared;
        }

        public void setDeviceIsShared(int deviceIsShared) {
            this.deviceIsShared = deviceIsShared;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSoilEC() {
            return soilEC;
        }

        public void setSoilEC(String soilEC) {
            this.soilEC = soilEC;
        }

        public String getLightData() {
            return lightData;
        }

        public void setLightData(String lightData) {
            this.lightData = lightData;
        }

        public int getAuthority() {
            return authority;
        }

        public void setAuthority(int authority) {
            this.authority = authority;
        }

        public String getAirHumidity() {
            return airHumidity;
        }

        public void setAirHumidity(String airHumidity) {
            this.airHumidity = airHumidity;
        }

        public String getSharePhone() {
            return sharePhone;
        }

        public void setSharePhone(String sharePhone) {
            this.sharePhone = sharePhone;
        }

        public int getDevicePower() {
            return devicePower;
        }

        public void setDevicePower(int devicePower) {
            this.devicePower = devicePower;
        }

        public String getDeviceChargingAmount() {
            return deviceChargingAmount;
        }

        public void setDeviceChargingAmount(String deviceChargingAmount) {
            this.deviceChargingAmount = deviceChargingAmount;
        }

        public int getSignal() {
            return signal;
        }

        public void setSignal(int signal) {
            this.signal = signal;
        }

        public String getPlantingOfCrops() {
            return plantingOfCrops;
        }

        public void setPlantingOfCrops(String plantingOfCrops) {
            this.plantingOfCrops = plantingOfCrops;
        }

        /**
         * reportTime and cardOverTime are kept as raw text with no date parsing.
         */
        public String getReportTime() {
            return reportTime;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }

        public String getCardOverTime() {
            return cardOverTime;
        }

        public void setCardOverTime(String cardOverTime) {
            this.cardOverTime = cardOverTime;
        }
    }
}
