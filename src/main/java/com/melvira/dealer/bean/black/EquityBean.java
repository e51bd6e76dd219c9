/*
 * Holds one equity value as text, set and read through its accessors.
 */
package com.melvira.dealer.bean.black;

public class EquityBean {

    private String equity;

    public String getEquity() {
        return equity;
    }

    public void setEquity(String equity) {
        this.equity = equity;
    }
}
