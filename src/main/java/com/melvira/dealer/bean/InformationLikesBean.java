/*
 * Read-only pair of an int type and a string total.
 */
package com.melvira.dealer.bean;

public class InformationLikesBean {
    private int type;
    private String total;

    public int getType() {
        return type;
    }

    public String getTotal() {
        return total;
    }
}
