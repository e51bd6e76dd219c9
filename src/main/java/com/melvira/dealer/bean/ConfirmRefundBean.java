/*
 * Carries a single id string with a getter only; it is null until assigned from outside.
 */
package com.melvira.dealer.bean;

public class ConfirmRefundBean {
    private String id;

    public String getId() {
        return id;
    }
}
