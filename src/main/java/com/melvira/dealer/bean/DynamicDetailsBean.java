package com.melvira.dealer.bean;

import java.util.List;

public class DynamicDetailsBean {
    private int follow;
    private String comment;
    private String likes;
    /**
     * May be null, so check it before iterating or indexing.
     */
    private List<String> img;
    private String xiongju_id;
    private int self;
    private String read;
    private String portrait;
    private String nicename;
    private String created;
    private String content;
    private String video;

    public int getFollow() {
        return follow;
    }

    public String getComment() {
        return comment;
    }

    public String getLikes() {
        return likes;
    }

    public List<String> getImg() {
        return img;
    }

    public String getXiongju_id() {
        return xiongju_id;
    }

    public int getSelf() {
        return self;
    }

    public String getRead() {
        return read;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getNicename() {
        return nicename;
    }

    public String getCreated() {
        return created;
    }

    public String getContent() {
        return content;
    }

    public String getVideo() {
        return video;
    }
}
