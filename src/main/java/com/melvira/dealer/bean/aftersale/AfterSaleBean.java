/*
 * Read-only data for an after-sale request: the goods number, brand, image, name, spec and price
 * as strings, a list of cause options, a telephone and an im string.
 */
package com.melvira.dealer.bean.aftersale;

import java.util.List;

public class AfterSaleBean {
    private String goods_number;
    private String brand;
    private String goods_img;
    private String goods_name;
    private String goods_spec;
    private String goods_price;
    /**
     * With no import, RefundBean here resolves within the aftersale package, not to
     * com.melvira.dealer.bean.RefundBean, which has no CauseBean.
     */
    private List<RefundBean.CauseBean> cause;
    private String telephone;
    private String im;

    public String getGoods_number() {
        return goods_number;
    }

    public String getBrand() {
        return brand;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public List<RefundBean.CauseBean> getCause() {
        return cause;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getIm() {
        return im;
    }
}
