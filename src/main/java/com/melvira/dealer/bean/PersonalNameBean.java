/*
 * Read-only wrapper for a single nickname string, null until populated.
 */
package com.melvira.dealer.bean;

public class PersonalNameBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
