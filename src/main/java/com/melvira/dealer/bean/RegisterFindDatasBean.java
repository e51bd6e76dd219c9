/*
 * Holds registration details looked up for a store: twelve fields with plain accessors and no
 * validation. Its field names match the first twelve of InformationBean, but the two classes share
 * no supertype, so neither can be used where the other is expected.
 */
package com.melvira.dealer.bean;

public class RegisterFindDatasBean {
    private String entityName;
    private String province;
    private String city;
    private String area;
    private String address;
    private String entitySale;
    private String license;
    /**
     * Set independently of license; updating one leaves the other unchanged, and the same holds
     * for storeImg_src and storeImg.
     */
    private String license_src;
    private String storeImg;
    private String storeImg_src;
    /**
     * Raw status string; nothing in this class restricts it to particular values.
     */
    private String audit;
    /**
     * Typed Object rather than String, so getMessage can return any value that was set, and a
     * caller must check its type, for example with instanceof String, before treating it as text.
     */
    private Object message;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEntitySale() {
        return entitySale;
    }

    public void setEntitySale(String entitySale) {
        this.entitySale = entitySale;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicense_src() {
        return license_src;
    }

    public void setLicense_src(String license_src) {
        this.license_src = license_src;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public void setStoreImg(String storeImg) {
        this.storeImg = storeImg;
    }

    public String getStoreImg_src() {
        return storeImg_src;
    }

    public void setStoreImg_src(String storeImg_src) {
        this.storeImg_src = storeImg_src;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
