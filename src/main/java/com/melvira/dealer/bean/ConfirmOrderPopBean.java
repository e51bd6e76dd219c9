/*
 * Mutable option record in which every field has both a getter and a setter, so a held instance
 * can be changed in place, for example by toggling selected. Fields hold whatever was last set;
 * nothing checks or links them.
 */
package com.melvira.dealer.bean;

public class ConfirmOrderPopBean {
    /**
     * False on a new instance until setSelected is called.
     */
    private boolean selected;
    private String type;
    private double price;
    /**
     * Text, not a boolean; its accessors keep the underscore in their names.
     */
    private String is_default;
    private String title;
    private String id;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
