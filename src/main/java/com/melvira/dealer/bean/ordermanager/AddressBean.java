/*
 * Holds an address split into province, city and area, plus consignee, mobile and address strings,
 * with getters only. Inside OrderAuditBean and OrderManagerDetailsBean the simple name AddressBean
 * means their nested classes, so those beans never hold this type.
 */
package com.melvira.dealer.bean.ordermanager;

public class AddressBean {
    private String province;
    private String city;
    private String area;
    private String consignee;
    private String mobile;
    private String address;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
