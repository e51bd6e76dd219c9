/*
 * Holds username and account plus four figures, daynum, dayamount, totalnum and totalamount, all
 * Strings. No total is derived from the day values, so each number is exactly what was stored and
 * must be parsed before any arithmetic.
 */
package com.melvira.dealer.bean.shoppers;

public class ShoppersDetailsBean {
    private String username;
    private String account;
    private String daynum;
    private String dayamount;
    private String totalnum;
    private String totalamount;

    public String getUsername() {
        return username;
    }

    public String getAccount() {
        return account;
    }

    public String getDaynum() {
        return daynum;
    }

    public String getDayamount() {
        return dayamount;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public String getTotalamount() {
        return totalamount;
    }
}
