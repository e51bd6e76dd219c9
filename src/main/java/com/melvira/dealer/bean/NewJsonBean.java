/*
 * Serves as a pickerview option. getPickerViewText returns name, so that string is what the picker
 * displays for this entry, and a null name gives a null label. Each entry holds a list of nested
 * CityBean values, each with its own name and a list of strings.
 */
package com.melvira.dealer.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class NewJsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
