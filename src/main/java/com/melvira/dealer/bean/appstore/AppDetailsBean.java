/*
 * Holds the details of one app-store entry as a plain data object: identity, title, icon, text,
 * pricing, purchase quotas, trial, timing and status values, plus image and label lists. Every
 * value except the two lists and operate is kept as a String, so any numeric or flag meaning must
 * be parsed by the caller. Each getter returns the stored field and each setter overwrites it with
 * no checks, so unset fields read as null, or 0 for operate. Four string constants give the codes
 * for app categories.
 */
package com.melvira.dealer.bean.appstore;

import java.util.List;

public class AppDetailsBean {


    //应用硬件 basics 应用基础 marketing 应用营销 game 游戏推广
    public static final String HARDWARE = "1";
    /**
     * The codes are strings, not ints, so compare them with equals; == against a string built at
     * run time can be false even when the text matches.
     */
    public static final String BASICS = "2";
    public static final String MARKETING = "3";
    public static final String GAME = "4";

    private String id;
    private String title;
    private String icon;
    private String buy_type;
    private String buy_total;
    private String synopsis;
    private String content;
    private String sale_num;
    /**
     * price and can_price are independent strings with no parsing or range check, so an empty or
     * non-numeric value is passed through as is.
     */
    private String price;
    private String can_price;
    private String now_buy_total;
    private String can_buy_total;
    /**
     * is_try_out, can_try_out and try_out_time are separate strings that this class does not
     * relate to each other, so callers must read each one on its own.
     */
    private String is_try_out;
    private String try_out_time;
    private String price_type;
    private String buy_number;
    private String buy_unit;
    /**
     * end_time and countdown_time are both plain strings; no format or time zone is applied here,
     * so the caller decides how to read them.
     */
    private String end_time;
    private String buy_status;
    private String app_type;
    /**
     * Both lists are stored and returned as the same reference, so changes made through a returned
     * list alter this bean; either may be null when never set.
     */
    private List<String> image;
    private List<String> app_label;
    private String is_need_address;
    private String can_continue_fee;
    private String is_buy_total;
    private String can_try_out;
    private String countdown_time;
    /**
     * The only primitive field: it defaults to 0 when never set, which a caller cannot tell apart
     * from an explicit 0.
     */
    private int operate;

    /**
     * Accessors keep the snake_case field names, such as getCan_try_out, so any accessor-based
     * mapping sees those exact names; renaming one changes the property it maps to.
     */
    public String getCan_try_out() {
        return can_try_out;
    }

    public void setCan_try_out(String can_try_out) {
        this.can_try_out = can_try_out;
    }

    public String getIs_buy_total() {
        return is_buy_total;
    }

    public void setIs_buy_total(String is_buy_total) {
        this.is_buy_total = is_buy_total;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public String getCountdown_time() {
        return countdown_time;
    }

    public void setCountdown_time(String countdown_time) {
        this.countdown_time = countdown_time;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getIs_need_address() {
        return is_need_address;
    }

    public void setIs_need_address(String is_need_address) {
        this.is_need_address = is_need_address;
    }

    public String getCan_continue_fee() {
        return can_continue_fee;
    }

    public void setCan_continue_fee(String can_continue_fee) {
        this.can_continue_fee = can_continue_fee;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public List<String> getApp_label() {
        return app_label;
    }

    public void setApp_label(List<String> app_label) {
        this.app_label = app_label;
    }
}
