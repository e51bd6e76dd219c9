/*
 * Holds one brand block: a logo, a seller_id and a list of goods. Each goods entry carries only an
 * img string, so this shape offers no goods id.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class BrandZoneContentBean {
    private String logo;
    private List<GoodsBean> goods;
    private String seller_id;

    public String getLogo() {
        return logo;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public static class GoodsBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
