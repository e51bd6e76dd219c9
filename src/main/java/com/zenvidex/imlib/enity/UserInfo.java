/*
 * Serializable user record passed between screens, for either the signed-in user or a contact.
 * Only the avatar field userImg has a getter, so all other fields are write-only in this class.
 */
package com.zenvidex.imlib.enity;

import java.io.Serializable;

/**
 * 聊天里的一个用户：当前登录的用户或通讯录里的联系人
 */
public class UserInfo implements Serializable {
    private String id;
    private String uqId;
    private String user;
    private String userName;
    private String userImg;
    private String userKey;
    private int convert;        //0 用户，1 商家

    public void setId(String id) {
        this.id = id;
    }

    public void setUqId(String uqId) {
        this.uqId = uqId;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setConvert(int convert) {
        this.convert = convert;
    }
}
