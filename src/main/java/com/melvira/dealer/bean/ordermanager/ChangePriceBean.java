/*
 * Holds price, freight and min as Strings; nothing here compares price against min, so any such
 * check is up to the caller.
 */
package com.melvira.dealer.bean.ordermanager;

public class ChangePriceBean {
    private String price;
    private String freight;
    private String min;

    public String getPrice() {
        return price;
    }

    public String getFreight() {
        return freight;
    }

    public String getMin() {
        return min;
    }
}
