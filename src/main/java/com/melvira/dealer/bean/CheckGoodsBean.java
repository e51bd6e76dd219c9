/*
 * Bundles the data for one order: goods (each with deposit, final and plain prices and its own
 * BlackCardBean), sample options, delivery choices, freight prices, coupons, a card option, a cash
 * coupon string, a message, and brand and order identifiers. Unlike most beans in this package,
 * almost every top-level field has a setter, so code can build or adjust the object instead of
 * only reading it. The nested types split into read-only data (FlowBean, FreightBean, GoodsBean)
 * and types with flags that setters change (CouponListBean, SampleBean). FlowBean and FreightBean
 * both carry a ttype string, the field they have in common.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class CheckGoodsBean {
    /**
     * Selectable sample options; SampleBean's four-argument constructor also lets code build
     * entries directly.
     */
    private List<SampleBean> sample;
    private List<GoodsBean> goods;
    private String brand_id;
    /**
     * Both this and flows hold ConfirmOrderPopBean lists, separate from the FlowBean list in flow;
     * this class does not keep the three in step.
     */
    private List<ConfirmOrderPopBean> flowsMethos;
    private List<ConfirmOrderPopBean> flows;
    private BlackCardBean blackCard;
    private List<FreightBean> freight;
    private String message;
    private boolean showCompany;
    /**
     * Wraps two coupon lists, use and disable; either may be null.
     */
    private CouponBean coupon;
    /**
     * A string, so any amount in it must be parsed before arithmetic.
     */
    private String bcCashCoupon;
    private List<FlowBean> flow;
    private String brand;
    private String order_sn;
    private String im;

    public List<SampleBean> getSample() {
        return sample;
    }

    public void setSample(List<SampleBean> sample) {
        this.sample = sample;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public List<ConfirmOrderPopBean> getFlowsMethos() {
        return flowsMethos;
    }

    public void setFlowsMethos(List<ConfirmOrderPopBean> flowsMethos) {
        this.flowsMethos = flowsMethos;
    }

    public List<ConfirmOrderPopBean> getFlows() {
        return flows;
    }

    public void setFlows(List<ConfirmOrderPopBean> flows) {
        this.flows = flows;
    }

    public BlackCardBean getBlackCard() {
        return blackCard;
    }

    public void setBlackCard(BlackCardBean blackCard) {
        this.blackCard = blackCard;
    }

    public List<FreightBean> getFreight() {
        return freight;
    }

    public void setFreight(List<FreightBean> freight) {
        this.freight = freight;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowCompany(boolean showCompany) {
        this.showCompany = showCompany;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public String getBcCashCoupon() {
        return bcCashCoupon;
    }

    public void setBcCashCoupon(String bcCashCoupon) {
        this.bcCashCoupon = bcCashCoupon;
    }

    public List<FlowBean> getFlow() {
        return flow;
    }

    public void setFlow(List<FlowBean> flow) {
        this.flow = flow;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setIm(String im) {
        this.im = im;
    }

    /**
     * Splits coupons into a use list and a disable list. Nothing here moves an item between them;
     * changing the split means replacing a list through setUse or setDisable.
     */
    public static class CouponBean {
        private List<CouponListBean> use;
        private List<CouponListBean> disable;

        public List<CouponListBean> getUse() {
            return use;
        }

        public void setUse(List<CouponListBean> use) {
            this.use = use;
        }

        public List<CouponListBean> getDisable() {
            return disable;
        }

        public void setDisable(List<CouponListBean> disable) {
            this.disable = disable;
        }
    }

    /**
     * Combines three flags that only setters change (selected, enable, noUse) with read-only
     * strings: bid, region, name, id, type, value, total, range, time and discount. The amount
     * fields are strings, so a caller must parse them before comparing one with an order sum.
     */
    public static class CouponListBean {
        /**
         * selected, enable and noUse start false and are independent. Nothing prevents a coupon
         * from being selected while enable is false, so callers must keep the three consistent.
         */
        private boolean selected;
        private boolean enable;
        private String bid;
        private boolean noUse;
        private String region;
        private String name;
        private String id;
        private String type;
        private String value;
        private String total;
        private String range;
        private String time;
        private String discount;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public boolean isNoUse() {
            return noUse;
        }

        public void setNoUse(boolean noUse) {
            this.noUse = noUse;
        }

        public String getRegion() {
            return region;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getTotal() {
            return total;
        }

        public String getRange() {
            return range;
        }

        public String getTime() {
            return time;
        }

        public String getDiscount() {
            return discount;
        }
    }

    /**
     * A two-level option tree: each FlowBean has a name, tid, ttype and is_default plus a child
     * list of ChildBean with the same four strings but no further children.
     */
    public static class FlowBean {
        private String ttype;
        private List<FlowBean.ChildBean> child;
        private String name;
        private String tid;
        /**
         * A string flag, as in the address beans, so checks on it compare text rather than a
         * boolean.
         */
        private String is_default;

        public String getTtype() {
            return ttype;
        }

        public List<FlowBean.ChildBean> getChild() {
            return child;
        }

        public String getName() {
            return name;
        }

        public String getTid() {
            return tid;
        }

        public String getIs_default() {
            return is_default;
        }

        public static class ChildBean {
            private String name;
            private String ttype;
            private String tid;
            private String is_default;

            public String getName() {
                return name;
            }

            public String getTtype() {
                return ttype;
            }

            public String getTid() {
                return tid;
            }

            public String getIs_default() {
                return is_default;
            }
        }
    }

    /**
     * Pairs a ttype string with a double price. This is the only numeric price in the file, so it
     * needs no parsing but carries binary floating-point rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    public static class FreightBean {
        private String ttype;
        private double price;

        public String getTtype() {
            return ttype;
        }

        public double getPrice() {
            return price;
        }
    }

    /**
     * One goods line, with the same fields as BuyNowPresellBean.GoodsBean plus a per-item
     * BlackCardBean.
     */
    public static class GoodsBean {
        private String finalPrice;
        private String price;
        private String number;
        private String img;
        /**
         * A per-item card option, separate from the order-level blackCard field; nothing here
         * keeps the two in sync, and this one may be null.
         */
        private BlackCardBean blackCard;
        private String title;
        private String spec;
        private String deposit;
        private String id;

        public String getFinalPrice() {
            return finalPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getNumber() {
            return number;
        }

        public String getImg() {
            return img;
        }

        public BlackCardBean getBlackCard() {
            return blackCard;
        }

        public String getTitle() {
            return title;
        }

        public String getSpec() {
            return spec;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * The only type in the file with explicit constructors: the no-argument one creates an empty
     * instance, and the four-argument one creates a filled entry in code.
     */
    public static class SampleBean {
        private boolean selected;
        private String id;
        private String txt;
        private String money;

        /**
         * Needed because declaring the four-argument constructor removes Java's implicit default
         * one. Without it, any code that calls new SampleBean() or creates instances reflectively
         * through a no-argument constructor would fail.
         */
        public SampleBean() {
        }

        /**
         * The arguments come in the order id, money, txt, selected, which differs from the field
         * order. Swapping the string arguments still compiles but stores values in the wrong
         * fields: new SampleBean("1", "9.90", "sample", true) gives id 1, money 9.90, txt sample
         * and selected true.
         */
        public SampleBean(String id, String money, String txt, boolean selected) {
            this.id = id;
            this.money = money;
            this.txt = txt;
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The only setter on SampleBean; selecting one sample does not clear the others.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getId() {
            return id;
        }

        public String getTxt() {
            return txt;
        }

        public String getMoney() {
            return money;
        }
    }
}
