/*
 * Holds a discount string behind a plain getter and setter pair; it stays null until set.
 */
package com.melvira.dealer.bean;

public class SampleGoodsBean {


    private String discount;
    private String rest;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
