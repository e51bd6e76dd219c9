/*
 * Read-only pair of portrait and nickname strings, both null until assigned from outside.
 */
package com.melvira.dealer.bean;

public class DynamicLikesBean {
    private String portrait;
    private String nickname;

    public String getPortrait() {
        return portrait;
    }

    public String getNickname() {
        return nickname;
    }
}
