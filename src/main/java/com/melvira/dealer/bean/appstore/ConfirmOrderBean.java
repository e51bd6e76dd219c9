/*
 * Holds the data for confirming an order: a list of the apps being bought and a list of address
 * entries using AddressBean. This class and its nested ApplicationBean both implement
 * Serializable, so the whole object can go through Java serialization, which also requires the
 * lists and their elements to be serializable at run time. ApplicationBean mirrors the app summary
 * values but keeps can_price, can_buy_total, is_need_address and can_continue_fee as ints.
 * Accessors store and return values directly with no checks.
 */
package com.melvira.dealer.bean.appstore;

import com.melvira.dealer.bean.AddressBean;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the runtime derives one from the class structure, so changing
 * members makes earlier serialized forms fail to read back.
 */
public class ConfirmOrderBean implements Serializable {

    /**
     * A list of ApplicationBean entries; it is null until set, and the setter keeps the caller's
     * list reference.
     */
    private List<ApplicationBean> application;
    /**
     * Serializing this bean also serializes each AddressBean element, so those elements must be
     * serializable.
     */
    private List<AddressBean> address;

    public List<ApplicationBean> getApplication() {
        return application;
    }

    public void setApplication(List<ApplicationBean> application) {
        this.application = application;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }




    /**
     * Also Serializable, because it is reached through the application list when the outer bean is
     * serialized.
     */
    public static class ApplicationBean implements Serializable {

        private String id;
        private String app_type;
        private String title;
        private String icon;
        private String buy_type;
        private String buy_total;
        private String synopsis;
        /**
         * price stays a String while can_price is an int, so the two are read in different ways.
         */
        private String price;
        /**
         * An int here, so an unset value reads as 0, unlike the String version in the list and
         * details beans.
         */
        private int can_price;
        private String now_buy_total;
        /**
         * can_buy_total is also an int defaulting to 0, while now_buy_total and buy_total stay
         * strings, so comparing them needs parsing.
         */
        private int can_buy_total;
        private String is_try_out;
        private String try_out_time;
        private String price_type;
        private String buy_number;
        private String buy_unit;
        private String buy_status;
        private String end_time;
        /**
         * is_need_address and can_continue_fee are ints here; code reading them as flags must
         * decide what 0 means, since 0 is also the default when unset.
         */
        private int is_need_address;
        private int can_continue_fee;
        /**
         * Stored by reference like the outer lists, and null when never set.
         */
        private List<String> app_label;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getApp_type() {
            return app_type;
        }

        public void setApp_type(String app_type) {
            this.app_type = app_type;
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

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getCan_price() {
            return can_price;
        }

        public void setCan_price(int can_price) {
            this.can_price = can_price;
        }

        public String getNow_buy_total() {
            return now_buy_total;
        }

        public void setNow_buy_total(String now_buy_total) {
            this.now_buy_total = now_buy_total;
        }

        public int getCan_buy_total() {
            return can_buy_total;
        }

        public void setCan_buy_total(int can_buy_total) {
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

        public int getIs_need_address() {
            return is_need_address;
        }

        public void setIs_need_address(int is_need_address) {
            this.is_need_address = is_need_address;
        }

        public int getCan_continue_fee() {
            return can_continue_fee;
        }

        public void setCan_continue_fee(int can_continue_fee) {
            this.can_continue_fee = can_continue_fee;
        }

        public List<String> getApp_label() {
            return app_label;
        }

        public void setApp_label(List<String> app_label) {
            this.app_label = app_label;
        }
    }
}
