/*
 * Gathers one goods item with deposit, finalPrice, price, number, spec, title, img and id, a list
 * of AddressBean entries and a brand name. The nested BrandBean is a different type from
 * com.melvira.dealer.bean.BrandBean and holds only a name. Every field is read-only.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class BuyNowPresellBean {
    private GoodsBean goods;
    /**
     * Reuses the package's AddressBean, so each entry's is_default string is available for
     * choosing an address.
     */
    private List<AddressBean> address;
    private BrandBean brand;

    public GoodsBean getGoods() {
        return goods;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public static class BrandBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class GoodsBean {
        /**
         * deposit, finalPrice and price are separate strings with no relation enforced here; a
         * caller must parse them before computing any total.
         */
        private String deposit;
        private String number;
        private String finalPrice;
        private String id;
        private String img;
        private String title;
        private String spec;
        private String price;

        public String getDeposit() {
            return deposit;
        }

        public String getNumber() {
            return number;
        }

        public String getFinalPrice() {
            return finalPrice;
        }

        public String getId() {
            return id;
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

        public String getPrice() {
            return price;
        }
    }
}
