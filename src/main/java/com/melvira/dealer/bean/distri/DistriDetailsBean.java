/*
 * Holds a username and account together with daily and total counts and amounts, plus
 * historyMoney, balance and frozenMoney, all as read-only strings.
 */
package com.melvira.dealer.bean.distri;

public class DistriDetailsBean {
    private String username;
    private String account;
    /**
     * Counts and money values are strings, so sums or comparisons need parsing first, and a
     * missing value reads as null rather than zero.
     */
    private String daynum;
    private String dayamount;
    private String totalnum;
    private String totalamount;
    private String historyMoney;
    private String balance;
    private String frozenMoney;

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

    public String getHistoryMoney() {
        return historyMoney;
    }

    public String getBalance() {
        return balance;
    }

    public String getFrozenMoney() {
        return frozenMoney;
    }
}
