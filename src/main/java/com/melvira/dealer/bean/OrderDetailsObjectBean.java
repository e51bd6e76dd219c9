package com.melvira.dealer.bean;

import com.zenvidex.imlib.enity.ContactInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable snapshot of one order's details: status strings, payment and shipping values, money
 * amounts, a list of line items and a contact object. The waybill type is left generic as T, and
 * the nested WaybillBean is one Serializable type that fits it. Only refund_state and each item's
 * brandName have setters. Every other field is read-only through this class and keeps its Java
 * default of null unless it is populated from outside the class's own methods.
 */
public class OrderDetailsObjectBean<T> implements Serializable {
    private String order_status;
    private String order_sn;
    private String pay_status;
    private String created;
    /**
     * Because the class is Serializable, whatever T is bound to must itself be Serializable at
     * runtime, as WaybillBean is, or Java serialization of the order throws
     * NotSerializableException.
     */
    private T waybill;
    private String shipping_status;
    private String refund_state;
    private String is_comment;
    /**
     * deposit, surplus, goodsTotal, freight and total are all strings, so arithmetic needs
     * parsing, and a null or non-numeric value fails at that parsing step rather than here.
     */
    private String deposit;
    private String pay_bosse_start;
    private String pay_bosse_end;
    private String surplus;
    private String consignee;
    private String mobile;
    private String region;
    private String goodsTotal;
    private String freight;
    private String total;
    /**
     * The list instance is serialized along with its GoodsBean elements, so its implementation
     * must be serializable as well.
     */
    private List<GoodsBean> goods;
    private String bname;
    /**
     * im is also written during serialization, so ContactInfo must be Serializable for a
     * serialized order to succeed.
     */
    private ContactInfo im;

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getCreated() {
        return created;
    }

    public T getWaybill() {
        return waybill;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public String getRefund_state() {
        return refund_state;
    }

    /**
     * The only setter on the outer class, letting the refund state be updated in place without
     * rebuilding the rest of the order.
     */
    public void setRefund_state(String refund_state) {
        this.refund_state = refund_state;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getPay_bosse_start() {
        return pay_bosse_start;
    }

    public String getPay_bosse_end() {
        return pay_bosse_end;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegion() {
        return region;
    }

    public String getGoodsTotal() {
        return goodsTotal;
    }

    public String getFreight() {
        return freight;
    }

    public String getTotal() {
        return total;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getBname() {
        return bname;
    }

    public ContactInfo getIm() {
        return im;
    }

    /**
     * Line item of the order, Serializable so it travels with its parent. Price and every other
     * value are strings, and only brandName can change after population.
     */
    public static class GoodsBean implements Serializable {
        private String rstate;
        private String spec;
        private String id;
        private String name;
        private String brandName;
        private String img;
        private String model;
        private String price;

        public String getRstate() {
            return rstate;
        }

        public String getSpec() {
            return spec;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getImg() {
            return img;
        }

        public String getModel() {
            return model;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * Read-only pair of a tracking number and a carrier name, usable as the generic waybill
     * because it is Serializable.
     */
    public static class WaybillBean implements Serializable {
        private String waybill_sn;
        private String waybill_company;

        public String getWaybill_sn() {
            return waybill_sn;
        }

        public String getWaybill_company() {
            return waybill_company;
        }
    }
}
