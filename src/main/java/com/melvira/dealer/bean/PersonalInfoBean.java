/*
 * Read-only holder of a user's portrait, nickname, phone, email, entity and address, all strings
 * with getters only, so any field that is never populated reads as null.
 */
package com.melvira.dealer.bean;

public class PersonalInfoBean {
    private String portrait;
    private String nickname;
    private String phone;
    private String email;
    private String entity;
    private String address;

    public String getPortrait() {
        return portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getEntity() {
        return entity;
    }

    public String getAddress() {
        return address;
    }
}
