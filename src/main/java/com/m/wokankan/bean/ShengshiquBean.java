package com.m.wokankan.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province with its cities and their areas, shown by the options picker through
 * getPickerViewText.
 */
public class ShengshiquBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean implements IPickerViewData {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
