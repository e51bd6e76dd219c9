/*
 * Read-only holder for one record of eleven strings, an int isfav and a list of image strings
 * under about_imgs. With no setters or constructor arguments, each field stays null, or 0 for
 * isfav, unless it is filled reflectively, for example by a JSON library.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class InformationBrandDetailsBean {
    private String wap;
    private String name;
    private String sid;
    private String logo;
    private String region;
    private String stime;
    private String gtotal;
    private String ntotal;
    private String ctotal;
    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int isfav;
    private String telephone;
    private String about;
    private List<String> about_imgs;

    public String getWap() {
        return wap;
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public String getLogo() {
        return logo;
    }

    public String getRegion() {
        return region;
    }

    public String getStime() {
        return stime;
    }

    public String getGtotal() {
        return gtotal;
    }

    public String getNtotal() {
        return ntotal;
    }

    public String getCtotal() {
        return ctotal;
    }

    public int getIsfav() {
        return isfav;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAbout() {
        return about;
    }

    public List<String> getAbout_imgs() {
        return about_imgs;
    }
}
