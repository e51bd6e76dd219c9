/*
 * Read-only holder for one record of five strings and an int named self. With no setters, values
 * can arrive only reflectively, and self reads as 0 when absent.
 */
package com.melvira.dealer.bean;

public class InformationCommentBean {
    private String portrait;
    private String nickname;
    private String created;
    private int self;
    private String content;
    private String id;

    public String getPortrait() {
        return portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreated() {
        return created;
    }

    public int getSelf() {
        return self;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
