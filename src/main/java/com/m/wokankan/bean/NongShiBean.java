/*
 * Holds one farming record: the device it belongs to, the crop, the date, the operation type and a
 * description. It also holds three lists: inputs, each with its detail text; picture URLs; and
 * video URLs. All access is through getters, and there are no setters in the class.
 */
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
    /**
     * The getters hand out these same list objects, not copies, so a change made by a caller shows
     * in the bean.
     */
    private List<InputsBean> inputs = new ArrayList<>();
    private List<PictureDataBean> pictureData = new ArrayList<>();
    private List<VideoDataBean> videoData = new ArrayList<>();

    public String getFarmingCode() {
        return farmingCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceRemarkName() {
        return deviceRemarkName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getPlantingOfCrops() {
        return plantingOfCrops;
    }

    public String getFarmingDate() {
        return farmingDate;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getDescription() {
        return description;
    }

    public List<InputsBean> getInputs() {
        return inputs;
    }

    public List<PictureDataBean> getPictureData() {
        return pictureData;
    }

    public List<VideoDataBean> getVideoData() {
        return videoData;
    }

    /**
     * Pairs an input with its detail text, both read only through getters.
     */
    public static class InputsBean implements Serializable {

        private String input;
        private String inputsDetail;

        public String getInput() {
            return input;
        }

        public String getInputsDetail() {
            return inputsDetail;
        }

    }

    /**
     * Holds only the address of one picture; loading it is up to the reader.
     */
    public static class PictureDataBean implements Serializable {

        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

    }

    /**
     * Holds only the address of one video.
     */
    public static class VideoDataBean implements Serializable {

        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

    }
}
