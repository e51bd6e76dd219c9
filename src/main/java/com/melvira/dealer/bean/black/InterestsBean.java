/*
 * Holds a read-only title, icon and content string, and serves as the equity element type for both
 * BlackVipBean and AddBlackCardBean.
 */
package com.melvira.dealer.bean.black;

public class InterestsBean {
    private String title;
    private String icon;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
