/*
 * Read-only figures: stock, startTime, time, endTime, price and sale_num. All are Strings, so any
 * numbers or times arrive as text that callers have to parse themselves.
 */
package com.melvira.dealer.bean;

public class FlashSaleMapBean {
    private String stock;
    private String startTime;
    private String time;
    private String endTime;
    private String price;
    private String sale_num;

    public String getStock() {
        return stock;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTime() {
        return time;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPrice() {
        return price;
    }

    public String getSale_num() {
        return sale_num;
    }
}
