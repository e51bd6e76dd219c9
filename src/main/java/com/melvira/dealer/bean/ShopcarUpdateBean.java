/*
 * Read-only result holding a price and a sale_discount string, both null until populated.
 */
package com.melvira.dealer.bean;

public class ShopcarUpdateBean {
    private String price;
    private String sale_discount;

    public String getPrice() {
        return price;
    }

    public String getSale_discount() {
        return sale_discount;
    }
}
