package com.m.wokankan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One farming record. Serializable, so it can go into an Intent; the nested types must stay
 * Serializable as well. The lists start empty because they are iterated without a null check.
 */
public class NongShiBean implements Serializable {

    private String farmingCode;
    private String deviceName;
    private String deviceRemarkName;
    private String deviceAddress;
    private String plantingOfCrops;
    private String farmingDate;
    private String operationType;
    private String description;
    private List<InputsBean> inputs = new ArrayList<>();
    private List<PictureDataBean> pictureData = new ArrayList<>();
    private List<VideoDataBean> videoData = new ArrayList<>();

    public String getFarmingCode() {
        return farmingCode;
    }

    public void setFarmingCode(String farmingCode) {
        this.farmingCode = farmingCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceRemarkName() {
        return deviceRemarkName;
    }

    public void setDeviceRemarkName(String deviceRemarkName) {
        this.deviceRemarkName = deviceRemarkName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getPlantingOfCrops() {
        return plantingOfCrops;
    }

    public void setPlantingOfCrops(String plantingOfCrops) {
        this.plantingOfCrops = plantingOfCrops;
    }

    public String getFarmingDate() {
        return farmingDate;
    }

    public void setFarmingDate(String farmingDate) {
        this.farmingDate = farmingDate;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<InputsBean> getInputs() {
        return inputs;
    }

    public void setInputs(List<InputsBean> inputs) {
        this.inputs = inputs;
    }

    public List<PictureDataBean> getPictureData() {
        return pictureData;
    }

    public void setPictureData(List<PictureDataBean> pictureData) {
        this.pictureData = pictureData;
    }

    public List<VideoDataBean> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<VideoDataBean> videoData) {
        this.videoData = videoData;
    }

    public static class InputsBean implements Serializable {

        private String input;
        private String inputsDetail;

        public String getInput() {
            return input;
        }

        public void setInput(String input) {
            this.input = input;
        }

        public String getInputsDetail() {
            return inputsDetail;
        }

        public void setInputsDetail(String inputsDetail) {
            this.inputsDetail = inputsDetail;
        }
    }

    public static class PictureDataBean implements Serializable {

        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

    public static class VideoDataBean implements Serializable {

        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
