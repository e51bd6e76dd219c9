package com.melvira.dealer.bean;

import java.util.List;

/**
 * Describes one group of cart goods: a brand name, a BlackCardBean, the goods list, an im string
 * and a bid. The nested GoodsBean mixes read-only item data with mutable fields. Its selection
 * flags, brand, discount, black card, quantity, price, bid and im can all be rewritten in place,
 * so callers can adjust an item without rebuilding the list.
 */
public class ShopcartBean {
    private String brand;
    /**
     * BlackCardBean, like AddressBean, has no import and so comes from this same package.
     */
    private BlackCardBean blackCard;
    private List<GoodsBean> goods;
    private String im;
    private String bid;

    public String getBrand() {
        return brand;
    }

    public BlackCardBean getBlackCard() {
        return blackCard;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getIm() {
        return im;
    }

    public String getBid() {
        return bid;
    }

    public static class GoodsBean {
        private String brandName;
        /**
         * isShopSelected and isStoreSelected are independent flags, both false by default, and use
         * getIs-style accessors rather than is-style ones.
         */
        private boolean isShopSelected;
        private String sale_discount;
        /**
         * Public, unlike every other field, so it can be written directly or through setIsFirst;
         * both paths change the same value.
         */
        public boolean isFirst;
        private String sku;
        /**
         * Getter only, so it stays false unless populated from outside the class's own methods.
         */
        private boolean has;
        private boolean isStoreSelected;
        /**
         * An item has its own blackCard, bid and im alongside the group-level ones, and the item
         * copies are settable, so the two levels can drift apart unless callers keep them in step.
         */
        private BlackCardBean blackCard;
        /**
         * invalid and sale_type are ints, so 0 is both the default and a possible real value.
         */
        private int invalid;
        /**
         * number, price and max are strings, and the bean never checks number against max; any
         * limit has to be enforced by the caller after parsing both.
         */
        private String number;
        private String id;
        private String price;
        private String bid;
        private String im;
        private String img;
        private String title;
        private String spec;
        private String max;
        private int sale_type;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public boolean getIsShopSelected() {
            return isShopSelected;
        }

        public void setIsShopSelected(boolean isShopSelected) {
            this.isShopSelected = isShopSelected;
        }

        public String getSale_discount() {
            return sale_discount;
        }

        public void setSale_discount(String sale_discount) {
            this.sale_discount = sale_discount;
        }

        public boolean getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(boolean isFirst) {
            this.isFirst = isFirst;
        }

        public String getSku() {
            return sku;
        }

        public boolean isHas() {
            return has;
        }

        public boolean getIsStoreSelected() {
            return isStoreSelected;
        }

        public void setIsStoreSelected(boolean isStoreSelected) {
            this.isStoreSelected = isStoreSelected;
        }

        public BlackCardBean getBlackCard() {
            return blackCard;
        }

        /**
         * Stores the reference as given, so one BlackCardBean instance can be shared by several
         * items and by the group.
         */
        public void setBlackCard(BlackCardBean blackCard) {
            this.blackCard = blackCard;
        }

        public int getInvalid() {
            return invalid;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getIm() {
            return im;
        }

        public void setIm(String im) {
            this.im = im;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getSpec() {
            return spec;
        }

        public String getMax() {
            return max;
        }

        public int getSale_type() {
            return sale_type;
        }
    }
}
