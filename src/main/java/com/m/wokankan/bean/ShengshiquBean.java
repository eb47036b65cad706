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

    public List<CityBean> getCity() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean implements IPickerViewData {

        private String name;
        private List<String> area;

        public List<String> getArea() {
            return area;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
