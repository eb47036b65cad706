/*
 * Groups device messages into three lists of one element type, DeviceMessageBean, which carries
 * the message text, ids, device details and two flags. The outer holder does not implement
 * Serializable but the element type does, so single messages can be serialized on their own.
 * Getters return the stored list references and setters keep the caller's lists.
 */
package com.m.wokankan.bean;

import java.io.Serializable;
import java.util.List;

public class XiaoxiBean {
    /**
     * Each list is independent and null until set; nothing here stops the same message object from
     * appearing in more than one list.
     */
    private List<DeviceMessageBean> deviceMessageConduct;
    private List<DeviceMessageBean> relevanceMessage;
    private List<DeviceMessageBean> deviceMessage;

    public List<DeviceMessageBean> getDeviceMessageConduct() {
        return deviceMessageConduct;
    }

    public void setDeviceMessageConduct(List<DeviceMessageBean> deviceMessageConduct) {
        this.deviceMessageConduct = deviceMessageConduct;
    }

    public List<DeviceMessageBean> getRelevanceMessage() {
        return relevanceMessage;
    }

    public void setRelevanceMessage(List<DeviceMessageBean> relevanceMessage) {
        this.relevanceMessage = relevanceMessage;
    }

    public List<DeviceMessageBean> getDeviceMessage() {
        return deviceMessage;
    }

    public void setDeviceMessage(List<DeviceMessageBean> deviceMessage) {
        this.deviceMessage = deviceMessage;
    }

    /**
     * Serializable, and its fields are only Strings, ints and booleans, so a message can be
     * serialized on its own.
     */
    public static class DeviceMessageBean implements Serializable {

        private String phone;
        private String deviceAddress;
        /**
         * infoId and infoType are raw ints; no meaning is given to their values here.
         */
        private int infoId;
        private int infoType;
        private String deviceRemarkName;
        /**
         * Boolean fields default to false, so a message whose flags were never set reads as
         * unconfirmed and unread.
         */
        private boolean isConfirm;
        private boolean isRead;
        private String deviceName;
        private String info;
        /**
         * reportTime is raw text with no parsing.
         */
        private String reportTime;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public int getInfoId() {
            return infoId;
        }

        public void setInfoId(int infoId) {
            this.infoId = infoId;
        }

        public int getInfoType() {
            return infoType;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public String getDeviceRemarkName() {
            return deviceRemarkName;
        }

        public void setDeviceRemarkName(String deviceRemarkName) {
            this.deviceRemarkName = deviceRemarkName;
        }

        /**
         * Named isIsConfirm, the is prefix added to the field name isConfirm; setIsConfirm is its
         * pair, and isIsRead follows the same pattern.
         */
        public boolean isIsConfirm() {
            return isConfirm;
        }

        public void setIsConfirm(boolean isConfirm) {
            this.isConfirm = isConfirm;
        }

        public boolean isIsRead() {
            return isRead;
        }

        public void setIsRead(boolean isRead) {
            this.isRead = isRead;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getReportTime() {
            return reportTime;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }
    }
}
