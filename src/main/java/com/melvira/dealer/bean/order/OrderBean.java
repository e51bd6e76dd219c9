/*
 * Holds one order as flat String fields, an int extType, a wrapped state and a list of goods
 * lines, all read through getters only. Amounts such as total and the goods price stay Strings, so
 * any arithmetic needs parsing first, and a missing value arrives as null. Nothing in the class
 * checks that goodsNum agrees with the size of goods.
 */
package com.melvira.dealer.bean.order;

import java.util.List;

public class OrderBean {
    private StateBean state;
    private String total;
    private String invalid;
    private String bid;
    private String order_sn;
    private String delay;
    private String bname;
    /**
     * This is the only primitive field, so when unset it reads 0, while every String field reads
     * null.
     */
    private int extType;
    private String ext;
    private List<GoodsBean> goods;
    private String goodsNum;

    public StateBean getState() {
        return state;
    }

    public String getTotal() {
        return total;
    }

    public String getInvalid() {
        return invalid;
    }

    public String getBid() {
        return bid;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getDelay() {
        return delay;
    }

    public String getBname() {
        return bname;
    }

    public int getExtType() {
        return extType;
    }

    public String getExt() {
        return ext;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    /**
     * The state string sits in its own object, so getState().getState() returns null when the
     * inner value is unset and throws NullPointerException when the outer one is.
     */
    public static class StateBean {
        private String state;

        public String getState() {
            return state;
        }
    }

    /**
     * Distinct from OrderDetailsBean.GoodsBean, which adds id, rid and a per-line state, so
     * neither type can be assigned to the other.
     */
    public static class GoodsBean {
        private String img;
        private String name;
        private String spec;
        private String price;
        private String num;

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

        public String getNum() {
            return num;
        }
    }
}
