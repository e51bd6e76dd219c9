/*
 * Carries three Strings, deposit, start and end, read through getters, with none parsed or checked
 * against the others.
 */
package com.melvira.dealer.bean.order;

public class OrderExtBean {
    private String deposit;
    private String start;
    private String end;

    public String getDeposit() {
        return deposit;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
