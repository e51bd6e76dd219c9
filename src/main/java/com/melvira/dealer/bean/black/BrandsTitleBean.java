/*
 * Holds an id, a title, an image string and a selected flag, implements Serializable, and has
 * selected as its only field with a setter.
 */
package com.melvira.dealer.bean.black;

import java.io.Serializable;

public class BrandsTitleBean implements Serializable {
    private String id;
    private String title;
    private boolean selected;
    private String img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImg() {
        return img;
    }
}
