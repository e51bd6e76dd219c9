package com.melvira.dealer.bean;

import java.util.List;

public class FlashSaleGoodsBean {
    private String time;
    private List<GoodsBean> goods;

    public String getTime() {
        return time;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static class GoodsBean {
        private String number;
        private String sellout;
        private String startTime;
        private String id;
        private String endTime;
        private String img;
        private String name;
        private String price;
        private String sale;

        public String getNumber() {
            return number;
        }

        public String getSellout() {
            return sellout;
        }

        public String getStartTime() {
            return startTime;
        }

        /**
         * Replaces only this item's value. Other items in the list keep their own times.
         */
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getId() {
            return id;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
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

        public String getSale() {
            return sale;
        }
    }
}
