/*
 * Serves as a pickerview option. getPickerViewText returns id, so that string is what the picker
 * displays for this entry, and a null id gives a null label. Each entry holds a list of nested
 * CityBean values, each with its own id and a list of strings.
 */
package com.melvira.dealer.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class NewIdJsonBean implements IPickerViewData {
    private String id;
    private List<CityBean> cityList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getPickerViewText() {
        return id;
    }

    public static class CityBean {
        private String id;
        private List<String> area;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
