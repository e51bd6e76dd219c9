/*
 * Read-only brand record that mixes String fields with two int fields, mall and isfav, and a goods
 * list typed by the nested GoodsBean of DiscoverTotalBean.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class DiscoverBrandsBean {
    /**
     * While unassigned, the int fields read 0 and the String and list fields read null.
     */
    private int mall;
    private String sid;
    private String name;
    private String sale;
    private String logo;
    private String favorites;
    /**
     * DiscoverTotalBean.GoodsBean is a separate type from the GoodsBean used directly by the other
     * beans in this package.
     */
    private List<DiscoverTotalBean.GoodsBean> goods;
    private String id;
    private int isfav;
    private String lasttime;
    private String total;

    public int getMall() {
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

    public List<DiscoverTotalBean.GoodsBean> getGoods() {
        return goods;
    }

    public String getId() {
        return id;
    }

    public int getIsfav() {
        return isfav;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getTotal() {
        return total;
    }
}
