/*
 * Holds one order's string fields and a list of GoodsBean entries, all read through getters.
 * GoodsBean repeats many of the order-level fields, with setters, so a caller can copy an order's
 * values onto each item. It also adds item strings, an int totalCommodity and three boolean flags:
 * header, goods and footer. Nothing here fills the items from the order; any such copying is left
 * to callers.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class OrderBean {
    private String order_sn;
    /**
     * Null when absent. getGoods hands back this same list, so changes made through it alter the
     * order.
     */
    private List<GoodsBean> goods;
    private String seller_state;
    private String bid;
    private String bname;
    private String deposit;
    private String freight;
    private String is_comment;
    private String is_presell;
    private String order_status;
    private String pay_bosse_end;
    /**
     * Both pay_bosse values are plain text, so comparing start with end needs parsing by the
     * caller.
     */
    private String pay_bosse_start;
    private String pay_status;
    private String refund_state;
    private String shipping_status;
    /**
     * A String like deposit and freight, so combining them needs parsing first. Joining "1" and
     * "2" as Strings gives "12", not 3.
     */
    private String total;

    public String getOrder_sn() {
        return order_sn;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getSeller_state() {
        return seller_state;
    }

    public String getBid() {
        return bid;
    }

    public String getBname() {
        return bname;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getFreight() {
        return freight;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public String getIs_presell() {
        return is_presell;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getPay_bosse_end() {
        return pay_bosse_end;
    }

    public String getPay_bosse_start() {
        return pay_bosse_start;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Order-level strings such as order_sn, total and the status fields have setters here. Model,
     * img, name, price, num and spec have only getters and keep their loaded values.
     */
    public static class GoodsBean {
        private String refund_state;
        private String order_status;
        private String shipping_status;
        private String pay_status;
        private String seller_state;
        private String model;
        private String order_sn;
        private String total;
        private String pay_bosse_start;
        private String pay_bosse_end;
        private String bid;
        private String bname;
        private String deposit;
        private String freight;
        private String is_comment;
        private String is_presell;
        /**
         * Header, goods and footer are independent flags that default to false. No setter clears
         * the others, so an item can end up with several of them set or with none.
         */
        private boolean header;
        /**
         * Here goods is a boolean flag, unlike OrderBean.goods, which is the item list. isGoods
         * and getGoods belong to different classes.
         */
        private boolean goods;
        private boolean footer;
        private String img;
        private String name;
        private String price;
        /**
         * num and price are both Strings, so any product of them needs both parsed first; for
         * example "3" and "2.50" must become 3 and 2.5.
         */
        private String num;
        private String spec;
        /**
         * Defaults to 0 and changes only through setTotalCommodity. Nothing here derives it from
         * num or from the goods list.
         */
        private int totalCommodity;

        public String getRefund_state() {
            return refund_state;
        }

        public void setRefund_state(String refund_state) {
            this.refund_state = refund_state;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getShipping_status() {
            return shipping_status;
        }

        public void setShipping_status(String shipping_status) {
            this.shipping_status = shipping_status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getSeller_state() {
            return seller_state;
        }

        public void setSeller_state(String seller_state) {
            this.seller_state = seller_state;
        }

        public String getModel() {
            return model;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPay_bosse_start() {
            return pay_bosse_start;
        }

        public void setPay_bosse_start(String pay_bosse_start) {
            this.pay_bosse_start = pay_bosse_start;
        }

        public String getPay_bosse_end() {
            return pay_bosse_end;
        }

        public void setPay_bosse_end(String pay_bosse_end) {
            this.pay_bosse_end = pay_bosse_end;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getBname() {
            return bname;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public void setIs_comment(String is_comment) {
            this.is_comment = is_comment;
        }

        public void setIs_presell(String is_presell) {
            this.is_presell = is_presell;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public boolean isGoods() {
            return goods;
        }

        public void setGoods(boolean goods) {
            this.goods = goods;
        }

        public boolean isFooter() {
            return footer;
        }

        public void setFooter(boolean footer) {
            this.footer = footer;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getSpec() {
            return spec;
        }

        public int getTotalCommodity() {
            return totalCommodity;
        }

        public void setTotalCommodity(int totalCommodity) {
            this.totalCommodity = totalCommodity;
        }
    }
}
