/*
 * Holds username, account, id and flag, all as Strings with getters only. flag is text, not a
 * number or boolean, and no value is checked here.
 */
package com.melvira.dealer.bean.shoppers;

public class ShoppersBean {
    private String username;
    private String account;
    private String id;
    private String flag;

    public String getUsername() {
        return username;
    }

    public String getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }
}
