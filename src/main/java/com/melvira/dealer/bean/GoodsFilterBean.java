/*
 * Named group with an id and a list of GoodsChildBean children. All three fields have getters and
 * setters, so the child list can be replaced as a whole.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class GoodsFilterBean {
    /**
     * Null until setChilds is called.
     */
    private List<GoodsChildBean> childs;
    private String name;
    private String id;

    public List<GoodsChildBean> getChilds() {
        return childs;
    }

    public void setChilds(List<GoodsChildBean> childs) {
        this.childs = childs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
