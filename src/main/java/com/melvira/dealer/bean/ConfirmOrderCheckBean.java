/*
 * Pairs a numeric balance with a list of CheckGoodsBean entries that are checked before an order
 * is confirmed.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class ConfirmOrderCheckBean {
    /**
     * A double, so it reads 0.0 until set, whereas goods stays null until setGoods runs.
     */
    private double balance;
    private List<CheckGoodsBean> goods;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<CheckGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<CheckGoodsBean> goods) {
        this.goods = goods;
    }

}
