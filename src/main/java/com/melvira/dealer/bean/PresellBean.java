/*
 * Read-only holder of presale terms: deposit, final price and several time values. All are strings
 * with no parsing, so callers must convert them and handle null when a field is absent.
 */
package com.melvira.dealer.bean;

public class PresellBean {
    private String deposit;
    private String endTime;
    private String time;
    private String finalPrice;
    private String finalTime;
    private String lastTime;
    private String sendTime;

    public String getDeposit() {
        return deposit;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTime() {
        return time;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getFinalTime() {
        return finalTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getSendTime() {
        return sendTime;
    }
}
