/*
 * Holds a paysn and an orderSn as two strings; each is set on its own and nothing links the two.
 */
package com.melvira.dealer.bean;

public class OrderSnBean {
    private String paysn;
    private String orderSn;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getPaysn() {
        return paysn;
    }

    public void setPaysn(String paysn) {
        this.paysn = paysn;
    }
}
