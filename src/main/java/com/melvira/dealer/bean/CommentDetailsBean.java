package com.melvira.dealer.bean;

import java.util.List;

/**
 * Carries one comment's details: content, goods_img, score, rank, service and invoice strings,
 * plus an img list of strings. Nothing here assigns a field, so each getter returns null until the
 * object is populated. score, rank, service and invoice are Strings, so any numeric use needs
 * parsing first.
 */
public class CommentDetailsBean {
    private String content;
    private String goods_img;
    private String score;
    private List<String> img;
    private String rank;
    private String service;
    private String invoice;

    public String getContent() {
        return content;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getScore() {
        return score;
    }

    public List<String> getImg() {
        return img;
    }

    public String getRank() {
        return rank;
    }

    public String getService() {
        return service;
    }

    public String getInvoice() {
        return invoice;
    }
}
