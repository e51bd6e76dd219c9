/*
 * Holds one card option with a boolean state, an icon, an id and a title. It is Serializable and
 * is also embedded in CheckGoodsBean and in each of its goods.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;

public class BlackCardBean implements Serializable {
    private boolean state;
    private String icon;
    private String id;
    private String title;

    public boolean isState() {
        return state;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
