/*
 * Read-only holder of seven strings and a list of image strings, each null unless filled
 * reflectively. It has the same fields as OfferDetailsBean plus id.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class OfferBean {
    private String affirm;
    private String im;
    private String id;
    private String nickname;
    private String time;
    private String price;
    private String desc;
    private List<String> img;

    public String getAffirm() {
        return affirm;
    }

    public String getIm() {
        return im;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getImg() {
        return img;
    }
}
