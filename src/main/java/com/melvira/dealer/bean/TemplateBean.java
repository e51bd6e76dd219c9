/*
 * Read-only template entry: selected is an int that reads 0 when unset, and no setter exists to
 * change it.
 */
package com.melvira.dealer.bean;

public class TemplateBean {
    private int selected;
    private String img;
    private String title;
    private String id;

    public int getSelected() {
        return selected;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
