/*
 * Holds the full form of one address: consignee, mobile and tel, province, city and area, zipcode,
 * a free-text desc and a default flag, all as strings. Every field has a getter only, and there is
 * no constructor that takes values, so the fields can be filled only by reflection.
 */
package com.melvira.dealer.bean;

public class AddressDetailsBean {
    private String consignee;
    private String mobile;
    private String id;
    private String province;
    private String city;
    private String area;
    private String tel;
    private String zipcode;
    private String desc;
    /**
     * This flag is a string here, unlike the boolean is_default in BankcardDetailBean, so checks
     * on it must compare text.
     */
    private String is_default;

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getTel() {
        return tel;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getDesc() {
        return desc;
    }

    public String getIs_default() {
        return is_default;
    }
}
