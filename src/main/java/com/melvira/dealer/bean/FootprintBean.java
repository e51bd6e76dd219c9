/*
 * Read-only summary made of img, name, price, sale and id. All are Strings that stay null until
 * set from outside the class.
 */
package com.melvira.dealer.bean;

public class FootprintBean {
    private String img;
    private String name;
    private String price;
    private String sale;
    private String id;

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

    public String getId() {
        return id;
    }
}
