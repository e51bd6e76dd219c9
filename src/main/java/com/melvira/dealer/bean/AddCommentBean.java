/*
 * Holds one total string, read through a getter and never set in code.
 */
package com.melvira.dealer.bean;

public class AddCommentBean {
    private String total;

    public String getTotal() {
        return total;
    }
}
