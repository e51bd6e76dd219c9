/*
 * Mutable holder for a brand's display data: eleven fields, each with a plain getter and setter
 * and no validation or conversion. Ten are Strings, so values such as rank or score stay text and
 * any arithmetic needs a parse by the caller.
 */
package com.melvira.dealer.bean;

public class BrandInfoBean {
    private String name;
    private String logo;
    private String street;
    private String rank;
    private String service;
    private String invoice;
    private String score;
    private String again;
    /**
     * Kept as raw text; no date parsing happens here, so its format is whatever the setter
     * received.
     */
    private String created;
    /**
     * The only primitive field, so a fresh instance reports 0 rather than null, and callers cannot
     * tell an unset value from an explicit 0.
     */
    private int fav;
    private String im;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAgain() {
        return again;
    }

    public void setAgain(String again) {
        this.again = again;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }
}
