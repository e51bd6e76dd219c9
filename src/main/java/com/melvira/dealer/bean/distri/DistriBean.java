/*
 * Holds an id, username, account and ratio, all as read-only strings, and ratio is text that must
 * be parsed before use in arithmetic.
 */
package com.melvira.dealer.bean.distri;

public class DistriBean {
    private String id;
    private String username;
    private String account;
    private String ratio;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAccount() {
        return account;
    }

    public String getRatio() {
        return ratio;
    }
}
