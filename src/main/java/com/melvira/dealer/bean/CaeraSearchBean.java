/*
 * Holds one result with id, img, name, price and sale strings. It is read-only and has the same
 * field set as BrandBean.ListBean.
 */
package com.melvira.dealer.bean;

public class CaeraSearchBean {
    private String id;
    private String img;
    private String name;
    private String price;
    private String sale;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSale() {
        return sale;
    }
}
