/*
 * Holds a read-only set of goods, cause and contact details: uploaded images, goods name, spec,
 * number and price, the chosen cause and its id, a list of cause options, telephone and im
 * strings, and two ids.
 */
package com.melvira.dealer.bean.order;

import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.aftersale.RefundBean;

import java.util.List;

public class AgainAfterSaleDetailsBean {
    /**
     * img reuses PictureUploadBean as its element type.
     */
    private List<PictureUploadBean> img;
    /**
     * allow_number and goods_number are strings, so a caller must parse them before comparing
     * counts.
     */
    private String allow_number;
    private String cause_id;
    private String type;
    private String brand;
    private String goods_img;
    private String goods_name;
    private String goods_spec;
    private String goods_number;
    private String goods_price;
    /**
     * causes reuses RefundBean.CauseBean, so each option carries its own selected flag that
     * callers can set, while cause_id and cause hold a separate single value.
     */
    private List<RefundBean.CauseBean> causes;
    private String cause;
    private String telephone;
    private String im;
    private String id;
    private String rid;

    public List<PictureUploadBean> getImg() {
        return img;
    }

    public String getAllow_number() {
        return allow_number;
    }

    public String getCause_id() {
        return cause_id;
    }

    public String getType() {
        return type;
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

    public String getGoods_number() {
        return goods_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public List<RefundBean.CauseBean> getCauses() {
        return causes;
    }

    public String getCause() {
        return cause;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getIm() {
        return im;
    }

    public String getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }
}
