/*
 * Read-only refund summary: a list of nested GoodsBean items and a total money string.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class RefundBean {
    private List<GoodsBean> goods;
    private String money;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Each item carries image, name, spec, price and number as strings. Unlike
     * RefundDetailsBean.GoodsBean, it includes number.
     */
    public static class GoodsBean {
        private String img;
        private String name;
        private String spec;
        private String price;
        private String number;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getSpec() {
            return spec;
        }

        public String getPrice() {
            return price;
        }

        public String getNumber() {
            return number;
        }
    }
}
