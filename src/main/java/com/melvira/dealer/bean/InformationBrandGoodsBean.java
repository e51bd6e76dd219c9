/*
 * Read-only holder of three strings, img, name and price, with no setters.
 */
package com.melvira.dealer.bean;

public class InformationBrandGoodsBean {
    private String img;
    private String name;
    private String price;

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
