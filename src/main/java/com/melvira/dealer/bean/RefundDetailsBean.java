/*
 * Read-only detail record for one refund: status, state and modify values, creation time, refund
 * and order identifiers, remark, cause, money, an im string and a list of refunded goods.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class RefundDetailsBean {
    /**
     * status and state are independent string fields. Nothing here links them, so each must be
     * read on its own.
     */
    private String status;
    private String modify;
    private String state;
    private String created;
    private String id;
    private String remark;
    private String money;
    private String cause;
    private String return_sn;
    private List<GoodsBean> goods;
    private String order_sn;
    /**
     * im is a plain String here, whereas OrderDetailsObjectBean holds im as a ContactInfo object,
     * so the two values are not interchangeable.
     */
    private String im;

    public String getStatus() {
        return status;
    }

    public String getModify() {
        return modify;
    }

    public String getState() {
        return state;
    }

    public String getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getMoney() {
        return money;
    }

    public String getCause() {
        return cause;
    }

    public String getReturn_sn() {
        return return_sn;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getIm() {
        return im;
    }

    /**
     * This item type has no quantity field, unlike RefundBean.GoodsBean, so per-item counts cannot
     * be read from this record.
     */
    public static class GoodsBean {
        private String img;
        private String name;
        private String spec;
        private String price;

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
    }
}
