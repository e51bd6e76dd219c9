/*
 * Read-only wrapper for a single sendTime string, null until populated.
 */
package com.melvira.dealer.bean;

public class ReserveBean {
    private String sendTime;

    public String getSendTime() {
        return sendTime;
    }
}
