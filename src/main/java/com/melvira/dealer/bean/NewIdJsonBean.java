package com.melvira.dealer.bean;

import java.util.List;

public class NewIdJsonBean {
    private String id;
    private List<CityBean> cityList;
    private String pickerViewText;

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

    public String getPickerViewText() {
        return pickerViewText;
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
