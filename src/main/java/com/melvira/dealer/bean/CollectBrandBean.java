/*
 * Holds one brand entry with img, name, main and id strings. Every field is read-only, and nothing
 * in the class sets them.
 */
package com.melvira.dealer.bean;

public class CollectBrandBean {
    private String img;
    private String name;
    private String main;
    private String id;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getId() {
        return id;
    }
}
