/*
 * Carries a single paysn string for paying an order again; it stays null until setPaysn runs.
 */
package com.melvira.dealer.bean;

/**
 * 订单再次支付实体
 */
public class AgainPayBean {
    private String paysn;

    public String getPaysn() {
        return paysn;
    }

    public void setPaysn(String paysn) {
        this.paysn = paysn;
    }
}
