/*
 * Holds an id along with an optional AMap search Tip, keyword and city. The city starts as an
 * empty string, and the keyword and city can be set but have no getters.
 */
package com.melvira.dealer.model;

import com.amap.api.services.help.Tip;

public class TipInfo {

    private String city = "";

    int id;
    Tip tip;
    private String keyword;

    public TipInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Tip getTip() {
        return tip;
    }

    public void setTip(Tip tip) {
        this.tip = tip;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
