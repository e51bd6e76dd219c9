/*
 * Mutable holder for an order-confirmation payload: a discount string plus address and goods
 * lists, each set and returned exactly as given, with no validation.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class OrderConfirmBean {
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String bcGeneralDiscount;
    private List<AddressBean> address;
    private List<CheckGoodsBean> lists;

    public String getBcGeneralDiscount() {
        return bcGeneralDiscount;
    }

    public void setBcGeneralDiscount(String bcGeneralDiscount) {
        this.bcGeneralDiscount = bcGeneralDiscount;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }

    public List<CheckGoodsBean> getLists() {
        return lists;
    }

    public void setLists(List<CheckGoodsBean> lists) {
        this.lists = lists;
    }
}
