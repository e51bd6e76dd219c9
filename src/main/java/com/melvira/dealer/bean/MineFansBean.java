/*
 * Holds four values for one entry. Only follow has a setter, so it is the one field callers can
 * change after loading, and it reads as 0 when absent.
 */
package com.melvira.dealer.bean;

public class MineFansBean {
    private String id;
    private int follow;
    private String portrait;
    private String nicename;

    public String getId() {
        return id;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getNicename() {
        return nicename;
    }
}
