/*
 * Read-only pair of a nickname and a time string, both null until populated.
 */
package com.melvira.dealer.bean;

public class QiugouDetailsBaojiaBean {
    private String nickname;
    private String time;

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }
}
