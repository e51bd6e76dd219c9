/*
 * Holds one page of app-store list data: a total count, the list of entries, and a list of banners
 * reusing DiscoverTotalBean.BannerBean. Each ListBean entry carries the same kind of summary
 * values as the details bean, a dataType int, and its own banner list. Accessors store and return
 * references directly with no checks, so lists may be null and changes through a returned list
 * reach the bean. In ListBean, getBanner/setBanner and getAdBanner/setAdBanner read and write one
 * shared field.
 */
package com.melvira.dealer.bean.appstore;

import com.melvira.dealer.bean.DiscoverTotalBean;

import java.util.List;

public class AppStoreListBean {

    /**
     * total is kept apart from list, so it can differ from list.size(); it reads 0 when never set.
     */
    private int total;
    private List<ListBean> list;
    /**
     * The outer adBanner is a field of its own, distinct from each entry's banner list.
     */
    private List<DiscoverTotalBean.BannerBean> adBanner;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<DiscoverTotalBean.BannerBean> getAdBanner() {
        return adBanner;
    }

    public void setAdBanner(List<DiscoverTotalBean.BannerBean> adBanner) {
        this.adBanner = adBanner;
    }

    /**
     * Static nested, so entries can be built and used without an outer AppStoreListBean instance.
     */
    public static class ListBean {

        /**
         * dataType defaults to 0; it is read with getisDataType and written with setDataType.
         */
        private int dataType;
        private String buy_type;
        private String id;
        private String buy_total;
        private String title;
        private String icon;
        private String synopsis;
        private String now_buy_total;
        /**
         * price, can_price and the buy totals are strings with no parsing, so empty or non-numeric
         * values pass through unchanged.
         */
        private String price;
        private String can_price;
        private String price_type;
        /**
         * is_try_out and can_try_out are separate strings; each must be read on its own.
         */
        private String is_try_out;
        private String try_out_time;
        private String buy_number;
        private String buy_unit;
        private String buy_status;
        private String end_time;
        private String sale_num;
        private String app_type;
        private String can_buy_total;
        /**
         * operate is a String here, while AppDetailsBean stores it as an int, so moving the value
         * between the two needs a conversion.
         */
        private String operate;
        /**
         * Backing field for both getBanner and getAdBanner, so setting through either pair
         * replaces the list seen by both.
         */
        private List<DiscoverTotalBean.BannerBean> banner;
        private String can_try_out;
        /**
         * app_label is stored by reference like the banner list, and is null when never set.
         */
        private List<String> app_label;

        public String getCan_try_out() {
            return can_try_out;
        }

        public void setCan_try_out(String can_try_out) {
            this.can_try_out = can_try_out;
        }

        /**
         * Returns the String form; callers needing a number must parse it and handle a null or
         * non-numeric value.
         */
        public String getOperate() {
            return operate;
        }

        public void setOperate(String operate) {
            this.operate = operate;
        }

        public int getisDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public List<DiscoverTotalBean.BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<DiscoverTotalBean.BannerBean> banner) {
            this.banner = banner;
        }

        /**
         * Reads the same banner field as getBanner, not the outer adBanner list.
         */
        public List<DiscoverTotalBean.BannerBean> getAdBanner() {
            return banner;
        }

        /**
         * Overwrites the same banner field as setBanner; whichever setter runs last wins.
         */
        public void setAdBanner(List<DiscoverTotalBean.BannerBean> banner) {
            this.banner = banner;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBuy_type() {
            return buy_type;
        }

        public void setBuy_type(String buy_type) {
            this.buy_type = buy_type;
        }

        public String getBuy_total() {
            return buy_total;
        }

        public void setBuy_total(String buy_total) {
            this.buy_total = buy_total;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice_type() {
            return price_type;
        }

        public void setPrice_type(String price_type) {
            this.price_type = price_type;
        }

        public String getBuy_number() {
            return buy_number;
        }

        public void setBuy_number(String buy_number) {
            this.buy_number = buy_number;
        }

        public String getBuy_unit() {
            return buy_unit;
        }

        public void setBuy_unit(String buy_unit) {
            this.buy_unit = buy_unit;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getSale_num() {
            return sale_num;
        }

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
        }

        public String getApp_type() {
            return app_type;
        }

        public void setApp_type(String app_type) {
            this.app_type = app_type;
        }

        public String getCan_price() {
            return can_price;
        }

        public void setCan_price(String can_price) {
            this.can_price = can_price;
        }

        public String getNow_buy_total() {
            return now_buy_total;
        }

        public void setNow_buy_total(String now_buy_total) {
            this.now_buy_total = now_buy_total;
        }

        public String getCan_buy_total() {
            return can_buy_total;
        }

        public void setCan_buy_total(String can_buy_total) {
            this.can_buy_total = can_buy_total;
        }

        public String getIs_try_out() {
            return is_try_out;
        }

        public void setIs_try_out(String is_try_out) {
            this.is_try_out = is_try_out;
        }

        public String getTry_out_time() {
            return try_out_time;
        }

        public void setTry_out_time(String try_out_time) {
            this.try_out_time = try_out_time;
        }

        public String getBuy_status() {
            return buy_status;
        }

        public void setBuy_status(String buy_status) {
            this.buy_status = buy_status;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public List<String> getApp_label() {
            return app_label;
        }

        public void setApp_label(List<String> app_label) {
            this.app_label = app_label;
        }
    }
}
