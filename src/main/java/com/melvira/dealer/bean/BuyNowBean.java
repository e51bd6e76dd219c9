/*
 * Wraps one id string; the field is package-private, so code in the same package can read or write
 * it without the accessors.
 */
package com.melvira.dealer.bean;

public class BuyNowBean {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
