/*
 * Holds one record with an order number, date text, a type code, an amount and a list of device
 * name pairs. It and its nested DeviceNamesBean both implement Serializable, so the whole record
 * can go through Java serialization.
 */
package com.m.wokankan.bean;

import java.io.Serializable;
import java.util.List;

public class JiaoFeiJiLuBean implements Serializable {

    /**
     * orderYear and payType are raw ints; this class gives no meaning to their values.
     */
    private int orderYear;
    private String exchangeDate;
    private int payType;
    private String orderNo;
    /**
     * A double, so decimal amounts such as 0.1 are held as binary approximations; round or format
     * before display.
     */
    private double money;
    /**
     * Serializing the record also serializes this list, so the List implementation set here and
     * each element must be serializable; DeviceNamesBean is.
     */
    private List<DeviceNamesBean> deviceNames;

    public int getOrderYear() {
        return orderYear;
    }

    public void setOrderYear(int orderYear) {
        this.orderYear = orderYear;
    }

    public String getExchangeDate() {
        return exchangeDate;
    }

    public void setExchangeDate(String exchangeDate) {
        this.exchangeDate = exchangeDate;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public List<DeviceNamesBean> getDeviceNames() {
        return deviceNames;
    }

    public void setDeviceNames(List<DeviceNamesBean> deviceNames) {
        this.deviceNames = deviceNames;
    }

    /**
     * Keeps the device name and its remark name side by side; either may be null if never set.
     */
    public static class DeviceNamesBean implements Serializable {

        private String deviceRemarkName;
        private String deviceName;

        public String getDeviceRemarkName() {
            return deviceRemarkName;
        }

        public void setDeviceRemarkName(String deviceRemarkName) {
            this.deviceRemarkName = deviceRemarkName;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }
}
