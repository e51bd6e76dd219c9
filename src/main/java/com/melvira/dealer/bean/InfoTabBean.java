/*
 * Holds a tab's name, numeric id and selected flag. Name and id can be set only through the
 * three-argument constructor, while selected can still be changed afterwards.
 */
package com.melvira.dealer.bean;

public class InfoTabBean {
    private String name;
    private boolean selected;
    private int id;

    public InfoTabBean() {
    }

    public InfoTabBean(String name, int id, boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }
}
