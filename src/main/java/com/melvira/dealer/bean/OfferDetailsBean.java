/*
 * Read-only holder of six strings and an image-string list, with the same names as OfferBean minus
 * id. Fields stay null unless filled reflectively, for example by a JSON library.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class OfferDetailsBean {
    private String affirm;
    private String nickname;
    private String time;
    private String price;
    private String desc;
    private List<String> img;
    private String im;

    public String getAffirm() {
        return affirm;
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

    public String getIm() {
        return im;
    }
}
