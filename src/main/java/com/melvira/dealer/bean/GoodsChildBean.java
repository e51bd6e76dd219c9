/*
 * Mutable choice record. Selected, id and name can be both read and set. Logo and parentId have
 * setters only, so nothing in this class reads them back.
 */
package com.melvira.dealer.bean;

public class GoodsChildBean {
    /**
     * Starts false on a new instance.
     */
    private boolean selected;
    private String id;
    private String name;
    private String logo;
    private String parentId;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
