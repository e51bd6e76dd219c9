/*
 * Holds a read-only pair of name and location strings, with no setters.
 */
package com.melvira.dealer.bean.black;

public class LocationBean {
    private String name;
    private String location;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }
}
