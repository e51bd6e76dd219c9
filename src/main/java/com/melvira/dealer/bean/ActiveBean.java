/*
 * Carries one item's id, image, name, price and subsidy, all as strings. It has only getters, and
 * nothing in this class assigns the fields.
 */
package com.melvira.dealer.bean;

public class ActiveBean {
    private String id;
    private String img;
    private String name;
    private String price;
    private String subsidy;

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

    public String getSubsidy() {
        return subsidy;
    }
}
