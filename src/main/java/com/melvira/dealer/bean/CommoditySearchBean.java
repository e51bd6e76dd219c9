/*
 * Holds a list of GoodsBean in the field lists, which is null until assigned from outside.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class CommoditySearchBean {
    private List<GoodsBean> lists;

    public List<GoodsBean> getLists() {
        return lists;
    }
}
