/*
 * Holds one order_sn string, read-only and null until assigned from outside.
 */
package com.melvira.dealer.bean;

public class GotoCommentBean {
    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }
}
