/*
 * Holds a store's identity-verification profile: business name, location, sales info, licence,
 * several images, the audit state and a message, all as Strings with plain accessors. The five
 * AUDIT_ constants give the digit strings 0 to 4 that the audit field can be compared with. Image
 * data comes in pairs, a base field and a matching _src field, and each half of a pair is set
 * separately.
 */
package com.melvira.dealer.bean;

/**
 * 身份认证—我的资料
 */
public class InformationBean {
    /**
     * The codes are Strings, not ints, so compare them with equals:
     * AUDIT_ACCESS.equals(getAudit()) is true when audit holds '1', and false when audit is null
     * or holds any other value.
     */
    public static final String AUDIT_ING = "0";//审核中
    public static final String AUDIT_ACCESS = "1";//通过
    public static final String AUDIT_FAILURE = "2";//失败
    public static final String AUDIT_REFRESH = "3";//刷新
    public static final String AUDIT_NO_ACCESS = "4";//未认证

    private String entityName;
    /**
     * Location is split into province, city, area and address strings; nothing here combines or
     * validates them.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private String entitySale;
    /**
     * license and license_src are separate values, and setting one never updates the other; the
     * same holds for storeImg and storeImg_src.
     */
    private String license;
    private String license_src;
    private String storeImg;
    private String storeImg_src;
    /**
     * Stores the raw code; nothing checks that it matches one of the AUDIT_ constants, so an
     * unexpected value such as '9' is kept as it is.
     */
    private String audit;
    /**
     * Plain text here, unlike the Object-typed message in RegisterFindDatasBean.
     */
    private String message;

    /**
     * The fields from here down extend the twelve above with a contact name and four more image
     * pairs, each a base field plus a _src field.
     */
    private String contactName;
    private String legal_person_fileImg;
    private String legal_person_fileImg_src;
    private String store_inside_img;
    private String store_inside_img_src;
    private String business_card_img;
    private String business_card_img_src;
    private String qr_code_img;
    private String qr_code_img_src;

    /**
     * The accessors appear in a different order from the field declarations, but each one still
     * reads or writes only its same-named field.
     */
    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getLegal_person_fileImg() {
        return legal_person_fileImg;
    }

    public void setLegal_person_fileImg(String legal_person_fileImg) {
        this.legal_person_fileImg = legal_person_fileImg;
    }

    public String getLegal_person_fileImg_src() {
        return legal_person_fileImg_src;
    }

    public void setLegal_person_fileImg_src(String legal_person_fileImg_src) {
        this.legal_person_fileImg_src = legal_person_fileImg_src;
    }

    public String getStore_inside_img() {
        return store_inside_img;
    }

    public void setStore_inside_img(String store_inside_img) {
        this.store_inside_img = store_inside_img;
    }

    public String getStore_inside_img_src() {
        return store_inside_img_src;
    }

    public void setStore_inside_img_src(String store_inside_img_src) {
        this.store_inside_img_src = store_inside_img_src;
    }

    public String getBusiness_card_img() {
        return business_card_img;
    }

    public void setBusiness_card_img(String business_card_img) {
        this.business_card_img = business_card_img;
    }

    public String getBusiness_card_img_src() {
        return business_card_img_src;
    }

    public void setBusiness_card_img_src(String business_card_img_src) {
        this.business_card_img_src = business_card_img_src;
    }

    public String getQr_code_img() {
        return qr_code_img;
    }

    public void setQr_code_img(String qr_code_img) {
        this.qr_code_img = qr_code_img;
    }

    public String getQr_code_img_src() {
        return qr_code_img_src;
    }

    public void setQr_code_img_src(String qr_code_img_src) {
        this.qr_code_img_src = qr_code_img_src;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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
}
