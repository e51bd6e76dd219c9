/*
 * Read-only holder of three strings, lastTime, deposit and sendTime, each null unless filled
 * reflectively.
 */
package com.melvira.dealer.bean;

public class NewsSaleGoodsBean {
    private String lastTime;
    private String deposit;
    private String sendTime;

    public String getLastTime() {
        return lastTime;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getSendTime() {
        return sendTime;
    }
}
