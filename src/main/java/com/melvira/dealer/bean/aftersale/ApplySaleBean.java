/*
 * Read-only row describing one after-sale application: goods id, image, name, spec, price and
 * number, the order_sn, return_sn, return_number, type, creation time and a nested StateBean.
 */
package com.melvira.dealer.bean.aftersale;

public class ApplySaleBean {
    private String id;
    private String goods_img;
    private String goods_name;
    private String goods_spec;
    private String goods_price;
    private StateBean state;
    private String return_sn;
    private String type;
    /**
     * return_number and goods_number are both strings, and nothing here checks that the returned
     * count stays within the goods count.
     */
    private String return_number;
    private String goods_id;
    private String order_sn;
    private String created;
    private String goods_number;

    public String getId() {
        return id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public StateBean getState() {
        return state;
    }

    public String getReturn_sn() {
        return return_sn;
    }

    public String getType() {
        return type;
    }

    public String getReturn_number() {
        return return_number;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getCreated() {
        return created;
    }

    public String getGoods_number() {
        return goods_number;
    }

    /**
     * state is an int that defaults to 0 when unset, so a 0 cannot be told apart from a missing
     * value; txt holds the matching text.
     */
    public static class StateBean {
        private int state;
        private String txt;

        public int getState() {
            return state;
        }

        public String getTxt() {
            return txt;
        }
    }
}
