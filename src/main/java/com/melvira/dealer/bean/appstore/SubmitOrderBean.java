/*
 * Holds the result of submitting an order: a buy_sn string and an int need_pay, which reads 0 when
 * never set.
 */
package com.melvira.dealer.bean.appstore;

public class SubmitOrderBean {

    private String buy_sn;
    private int need_pay;

    public String getBuy_sn() {
        return buy_sn;
    }

    public void setBuy_sn(String buy_sn) {
        this.buy_sn = buy_sn;
    }

    public int getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(int need_pay) {
        this.need_pay = need_pay;
    }
}
