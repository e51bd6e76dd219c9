/*
 * Holds the result of adding an order as two strings, order_sn and url, each null until its setter
 * runs.
 */
package com.melvira.dealer.bean;

public class AddOrderBean {
    private String order_sn;
    private String url;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
