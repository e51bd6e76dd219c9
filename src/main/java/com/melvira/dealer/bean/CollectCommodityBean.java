/*
 * Holds one goods entry with sn, spec, id, img, name and price strings, all read-only through
 * getters. The price stays a string and must be parsed before any arithmetic.
 */
package com.melvira.dealer.bean;

public class CollectCommodityBean {
    private String sn;
    private String spec;
    private String id;
    private String img;
    private String name;
    private String price;

    public String getSn() {
        return sn;
    }

    public String getSpec() {
        return spec;
    }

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
