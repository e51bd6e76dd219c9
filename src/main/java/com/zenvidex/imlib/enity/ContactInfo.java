/*
 * Holds one conversation partner's data through plain getters and setters. equals and hashCode use
 * appkey alone, so a HashSet or HashMap keeps one entry per appkey whatever the other fields hold,
 * while compareTo looks only at time.
 */
package com.zenvidex.imlib.enity;

import java.io.Serializable;

/**
 * 会话列表里的一个联系人。同一个appkey算同一个联系人，排序按时间从新到旧。
 */
public class ContactInfo implements Serializable, Comparable<ContactInfo> {
    private String userId;
    private String user;        //当前登录的用户
    private String appkey;      //对方的IM账号
    private String userName;
    private String img;
    /**
     * Starts as an empty string rather than null, so a fresh contact's last message reads as
     * empty.
     */
    private String lastMsg = "";
    private long time;          //秒
    private int isAuth;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    @Override
    public int compareTo(ContactInfo other) {
        // Compares instead of subtracting, so large longs cannot overflow an int result; time 200
        // gives -1 against 100 and sorts first.
        return time == other.time ? 0 : (time > other.time ? -1 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also matches subclasses and rejects null.
        if (!(o instanceof ContactInfo)) return false;
        String key = ((ContactInfo) o).appkey;
        // Two contacts whose appkey is null are equal.
        return appkey == null ? key == null : appkey.equals(key);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null appkey hashes to 0.
        return appkey == null ? 0 : appkey.hashCode();
    }
}
