/*
 * Selectable option with a name and an id; only select can change, and it starts false.
 */
package com.melvira.dealer.bean;

public class StyleBean {
    private boolean select;
    private String name;
    private String id;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
