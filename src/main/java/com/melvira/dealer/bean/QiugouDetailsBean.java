/*
 * Read-only detail view of one entry: images, id, state, poster portrait and name, creation and
 * closing dates, title, quantity, price, description, location, view and total values, plus two
 * category strings. Everything except self, an int, and img, a list, is a string.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class QiugouDetailsBean {
    /**
     * Returned by reference and reads null rather than an empty list when never set.
     */
    private List<String> img;
    private String id;
    private String state;
    /**
     * Defaults to 0 when never populated, so a 0 here cannot be told apart from an absent value.
     */
    private int self;
    private String portrait;
    private String nicename;
    private String created;
    private String title;
    private String num;
    private String price;
    private String close_date;
    private String desc;
    private String located;
    private String look;
    private String total;
    private String cat1;
    private String cat2;

    public List<String> getImg() {
        return img;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public int getSelf() {
        return self;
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

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getClose_date() {
        return close_date;
    }

    public String getDesc() {
        return desc;
    }

    public String getLocated() {
        return located;
    }

    public String getLook() {
        return look;
    }

    public String getTotal() {
        return total;
    }

    public String getCat1() {
        return cat1;
    }

    public String getCat2() {
        return cat2;
    }
}
