/*
 * Collects the parts of a priced order, such as card data, discounts, addresses, goods and
 * freight, together with a brand and an order number. Most of its component types are nested
 * classes of CheckGoodsBean, so this bean's shape follows those classes and any change there shows
 * up here. Every accessor is a bare read or write with no copying or checking.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class FinalPriceBean {
    private BlackCardBean blackCard;
    /**
     * Kept as text, not a number, so any discount arithmetic requires parsing it first.
     */
    private String bcGeneralDiscount;
    /**
     * coupon and goods are single objects, while flow, sample and freight are lists, even though
     * all four come from CheckGoodsBean's nested types.
     */
    private CheckGoodsBean.CouponBean coupon;
    /**
     * Stored by reference, so a later change to the list passed to setAddress also changes what
     * getAddress returns.
     */
    private List<AddressBean> address;
    private CheckGoodsBean.GoodsBean goods;
    private List<CheckGoodsBean.FlowBean> flow;
    private List<CheckGoodsBean.SampleBean> sample;
    private List<CheckGoodsBean.FreightBean> freight;
    private BrandBean brand;

    public BlackCardBean getBlackCard() {
        return blackCard;
    }

    public void setBlackCard(BlackCardBean blackCard) {
        this.blackCard = blackCard;
    }

    public String getBcGeneralDiscount() {
        return bcGeneralDiscount;
    }

    public void setBcGeneralDiscount(String bcGeneralDiscount) {
        this.bcGeneralDiscount = bcGeneralDiscount;
    }

    public CheckGoodsBean.CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CheckGoodsBean.CouponBean coupon) {
        this.coupon = coupon;
    }

    public CheckGoodsBean.GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(CheckGoodsBean.GoodsBean goods) {
        this.goods = goods;
    }

    public List<CheckGoodsBean.FlowBean> getFlow() {
        return flow;
    }

    public void setFlow(List<CheckGoodsBean.FlowBean> flow) {
        this.flow = flow;
    }

    public List<CheckGoodsBean.FreightBean> getFreight() {
        return freight;
    }

    public void setFreight(List<CheckGoodsBean.FreightBean> freight) {
        this.freight = freight;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public void setBrand(BrandBean brand) {
        this.brand = brand;
    }

    /**
     * Declared among the methods; like the other fields it is null until setOrder_sn runs.
     */
    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }

    public List<CheckGoodsBean.SampleBean> getSample() {
        return sample;
    }

    public void setSample(List<CheckGoodsBean.SampleBean> sample) {
        this.sample = sample;
    }

    /**
     * Brand summary of three strings, name, id and im; it is static, so it can be built without a
     * FinalPriceBean instance.
     */
    public static class BrandBean {
        private String name;
        private String id;
        private String im;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIm() {
            return im;
        }

        public void setIm(String im) {
            this.im = im;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
