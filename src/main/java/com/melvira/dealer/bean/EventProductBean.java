/*
 * Wraps a list of GoodsBean in the field list, which is null until assigned.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class EventProductBean {
    private List<GoodsBean> list;

    public List<GoodsBean> getList() {
        return list;
    }
}
