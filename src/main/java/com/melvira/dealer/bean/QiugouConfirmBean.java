/*
 * Read-only confirmation payload pairing a list of AddressBean entries with a single nested
 * GoodsBean that describes one item.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class QiugouConfirmBean {
    private List<AddressBean> address;
    private GoodsBean goods;

    public List<AddressBean> getAddress() {
        return address;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    /**
     * A separate class from the other GoodsBean types in this package. price and number are
     * strings, so a line total has to be computed by parsing both.
     */
    public static class GoodsBean {
        private String price;
        private String number;
        private String brand;
        private String img;
        private String title;
        private String spec;

        public String getPrice() {
            return price;
        }

        public String getNumber() {
            return number;
        }

        public String getBrand() {
            return brand;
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
    }
}
