/*
 * Mutable holder for one article record: an image list, many string fields, an int type and a
 * boolean personage flag, each with its own getter and setter. All values except type and
 * personage are Strings, so callers must parse fields such as likes, ccount or price before any
 * arithmetic. The nested InformationType enum declares eleven constants. Nothing in this class
 * maps the int type field to them, so callers must relate the two themselves.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class InformationArticleBean {
    private List<String> imgs;
    private String nicename;
    private String liked;
    private String created;
    private String ccount;
    private String likes;
    private String title;
    private String protrait;
    /**
     * A primitive, so it reads as 0 when never set, unlike the String fields, which read as null.
     */
    private int type;
    private String id;
    private String adid;
    private String dtype;
    private String rcount;
    private String dealer_id;
    private String ad_title;
    private String q_title;
    private String look;
    private String state;
    private String content;
    private String num;
    private String close_date;
    private String price;
    private String total;
    private String desc;
    private String located;
    /**
     * Defaults to false until setPersonage runs.
     */
    private boolean personage;

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getImgs and the reverse.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getNicename() {
        return nicename;
    }

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCcount() {
        return ccount;
    }

    public void setCcount(String ccount) {
        this.ccount = ccount;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProtrait() {
        return protrait;
    }

    public void setProtrait(String protrait) {
        this.protrait = protrait;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores any int without checking it against the InformationType constants.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getRcount() {
        return rcount;
    }

    public void setRcount(String rcount) {
        this.rcount = rcount;
    }

    public String getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(String dealer_id) {
        this.dealer_id = dealer_id;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getQ_title() {
        return q_title;
    }

    public void setQ_title(String q_title) {
        this.q_title = q_title;
    }

    public String getLook() {
        return look;
    }

    public void setLook(String look) {
        this.look = look;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getClose_date() {
        return close_date;
    }

    public void setClose_date(String close_date) {
        this.close_date = close_date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLocated() {
        return located;
    }

    public void setLocated(String located) {
        this.located = located;
    }

    public boolean isPersonage() {
        return personage;
    }

    public void setPersonage(boolean personage) {
        this.personage = personage;
    }

    /**
     * Declaration order fixes each ordinal(): DYNAMIC_VIDEO is 0 and NEWS_THREE_PICTURE is 10.
     * Reordering the constants changes ordinal() and any values() index that a caller relies on.
     */
    public enum InformationType {
        DYNAMIC_VIDEO, AD_RIGHT_PICTURE, AD_THREE_PICTURE, AD_BIG_PICTURE, DYNAMIC_PICTURE, DEFAULT, QIUGOU, NEWS_VIDEO_PICTURE, NEWS_RIGHT_PICTURE, NEWS_BIG_PICTURE, NEWS_THREE_PICTURE
    }
}
