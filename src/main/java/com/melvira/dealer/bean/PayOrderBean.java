/*
 * Mutable holder of six string fields for a pay-order step. Each field has a plain getter and
 * setter with no validation, so any field that is never set stays null.
 */
package com.melvira.dealer.bean;

public class PayOrderBean {
    private String tid;
    private String type;
    private String brandId;
    private String message;
    /**
     * sample and coupon are passed through untouched, empty or null included; interpreting them is
     * left to whoever reads the bean.
     */
    private String sample;
    private String coupon;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
