/*
 * Holds a store's introduction data: mall and store names, wap domain, coordinates, address,
 * business text and hours, synopsis and phone, plus logo and image lists of PictureUploadBean.
 * Every value besides the two lists is a String, and each accessor stores or returns the field
 * directly with no checks.
 */
package com.melvira.dealer.bean.appstore;

import com.melvira.dealer.bean.PictureUploadBean;

import java.util.List;

public class MallIntroducedBean {

    private String mall_name;
    private String wap_domain;
    /**
     * This class holds coordinates as one string and does no parsing of it.
     */
    private String coordinates;
    private String store_address;
    private String store_business;
    /**
     * End and start times are separate strings with no format check, so nothing here keeps the
     * start before the end.
     */
    private String store_business_end_time;
    private String store_business_start_time;
    /**
     * store_logo is a list, not a single item, so a caller wanting one logo must handle an empty
     * or null list.
     */
    private List<PictureUploadBean> store_logo;
    private String store_name;
    private String store_synopsis;
    private String store_tel;
    /**
     * Both picture lists are kept by reference, so changes through a returned list reach this
     * bean.
     */
    private List<PictureUploadBean> store_imgs;

    public String getMall_name() {
        return mall_name;
    }

    public void setMall_name(String mall_name) {
        this.mall_name = mall_name;
    }

    public String getWap_domain() {
        return wap_domain;
    }

    public void setWap_domain(String wap_domain) {
        this.wap_domain = wap_domain;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getStore_business() {
        return store_business;
    }

    public void setStore_business(String store_business) {
        this.store_business = store_business;
    }

    public String getStore_business_end_time() {
        return store_business_end_time;
    }

    public void setStore_business_end_time(String store_business_end_time) {
        this.store_business_end_time = store_business_end_time;
    }

    public String getStore_business_start_time() {
        return store_business_start_time;
    }

    public void setStore_business_start_time(String store_business_start_time) {
        this.store_business_start_time = store_business_start_time;
    }

    public List<PictureUploadBean> getStore_logo() {
        return store_logo;
    }

    /**
     * Replaces the stored list with the caller's own list; passing null clears it.
     */
    public void setStore_logo(List<PictureUploadBean> store_logo) {
        this.store_logo = store_logo;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_synopsis() {
        return store_synopsis;
    }

    public void setStore_synopsis(String store_synopsis) {
        this.store_synopsis = store_synopsis;
    }

    public String getStore_tel() {
        return store_tel;
    }

    public void setStore_tel(String store_tel) {
        this.store_tel = store_tel;
    }

    public List<PictureUploadBean> getStore_imgs() {
        return store_imgs;
    }

    public void setStore_imgs(List<PictureUploadBean> store_imgs) {
        this.store_imgs = store_imgs;
    }

}
