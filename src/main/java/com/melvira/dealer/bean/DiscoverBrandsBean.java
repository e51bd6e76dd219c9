package com.melvira.dealer.bean;

public class DiscoverBrandsBean {
    private String mall;
    private String sid;
    private String name;
    private String sale;
    private String logo;
    private String favorites;
    private String goods;
    private String id;
    private String isfav;
    private String lasttime;
    private String total;

    public String getMall() {
        return mall;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String getSale() {
        return sale;
    }

    public String getLogo() {
        return logo;
    }

    public String getFavorites() {
        return favorites;
    }

    public String getGoods() {
        return goods;
    }

    public String getId() {
        return id;
    }

    public String getIsfav() {
        return isfav;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getTotal() {
        return total;
    }
}
