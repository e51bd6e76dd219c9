/*
 * Wraps a list of goods in which each entry holds number, price, image, name and spec as strings;
 * the getters return what is held, or null where nothing was set.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class AddAfterSaleBean {
    private List<GoodsBean> goods;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Number and price are strings, so a caller must parse them before doing arithmetic.
     */
    public static class GoodsBean {
        private String number;
        private String price;
        private String img;
        private String name;
        private String spec;

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getSpec() {
            return spec;
        }
    }
}
