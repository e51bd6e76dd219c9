/*
 * Holds a logistics result as three lists: express strings, log entries that pair a context string
 * with a time string, and goods entries that pair an image string with a number string. Each
 * getter returns the stored list itself, not a copy, so a change a caller makes to it shows up in
 * this object. A list that was never set reads as null.
 */
package com.melvira.dealer.bean.order;

import java.util.List;

public class LogisticsBean {
    private List<String> express;
    private List<LogBean> log;
    private List<GoodsBean> goods;

    public List<String> getExpress() {
        return express;
    }

    public List<LogBean> getLog() {
        return log;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * This is a separate type from the GoodsBean classes nested in OrderBean and OrderDetailsBean,
     * and it holds only img and number.
     */
    public static class GoodsBean {
        private String img;
        private String number;

        public String getImg() {
            return img;
        }

        public String getNumber() {
            return number;
        }
    }

    public static class LogBean {
        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
