/*
 * Holds one package option with id, payablee, title, content and price strings and a selected
 * flag, which is the only field a caller can change.
 */
package com.melvira.dealer.bean.black;

public class ComboBean {
    private boolean selected;
    private String id;
    /**
     * payablee is used under that exact spelling, including in its getter getPayablee.
     */
    private String payablee;
    private String title;
    private String content;
    private String price;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getPayablee() {
        return payablee;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }
}
