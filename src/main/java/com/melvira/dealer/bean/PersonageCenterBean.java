/*
 * Read-only profile summary with portrait, nickname and follow and fan values, and no setters, so
 * unset fields stay null or 0.
 */
package com.melvira.dealer.bean;

public class PersonageCenterBean {
    private String portrait;
    /**
     * self, isfollow and dynamic are ints while follow and fans are strings, so the values arrive
     * in mixed types; 0 is also what an unset int reads as.
     */
    private int self;
    private String nicename;
    private int isfollow;
    private String follow;
    private String fans;
    private int dynamic;

    public String getPortrait() {
        return portrait;
    }

    public int getSelf() {
        return self;
    }

    public String getNicename() {
        return nicename;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public String getFollow() {
        return follow;
    }

    public String getFans() {
        return fans;
    }

    public int getDynamic() {
        return dynamic;
    }
}
