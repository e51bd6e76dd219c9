/*
 * Holds one coupon offer with display strings, an int ratio and an int selected flag, and selected
 * is the only field with a setter.
 */
package com.melvira.dealer.bean.coupon;

public class CouponCenterBean {
    private String name;
    /**
     * ratio is an int, so an unfilled value reads as 0.
     */
    private int ratio;
    private String value;
    /**
     * selected is an int rather than a boolean, so it reads as 0 when unfilled and a caller sets
     * it by passing a number.
     */
    private int selected;
    private String logo;
    private String range;
    private String region;
    private String type;
    private String total;
    private String time;
    private String id;
    private String to;

    public String getName() {
        return name;
    }

    public int getRatio() {
        return ratio;
    }

    public String getValue() {
        return value;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getLogo() {
        return logo;
    }

    public String getRange() {
        return range;
    }

    public String getRegion() {
        return region;
    }

    public String getType() {
        return type;
    }

    public String getTotal() {
        return total;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getTo() {
        return to;
    }
}
