/*
 * Read-only card data for one recommended item: id, image, name and price, all strings and null
 * until populated.
 */
package com.melvira.dealer.bean;

public class RecommendBean {
    private String id;
    private String img;
    private String name;
    private String price;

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
}
