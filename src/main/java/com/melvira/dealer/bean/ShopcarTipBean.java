/*
 * Mutable holder with an id, a list of ids, a select flag, a title and an icon. Every field has a
 * getter and a setter, and none of them checks its value.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class ShopcarTipBean {
    private String id;
    private List<String> ids;
    /**
     * Starts false and changes only through setSelect, so the selection lives in this instance and
     * is seen by everyone holding it.
     */
    private boolean select;
    private String title;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getIds() {
        return ids;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getIds.
     */
    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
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
}
