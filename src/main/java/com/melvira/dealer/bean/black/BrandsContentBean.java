/*
 * Holds one brand's id, logo and name with a list of goods entries, each carrying a single fodder
 * string; nothing here can be changed after the object is filled.
 */
package com.melvira.dealer.bean.black;

import java.util.List;

public class BrandsContentBean {
    private String id;
    private String logo;
    private String name;
    private List<GoodsBean> goods;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static class GoodsBean {
        private String fodder;

        public String getFodder() {
            return fodder;
        }
    }
}
