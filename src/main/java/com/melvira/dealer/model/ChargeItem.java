/*
 * Wraps one charge list entry, set only at construction and with no getter.
 */
package com.melvira.dealer.model;

import com.melvira.dealer.bean.black.CardChargeInfo;

public class ChargeItem {
    private CardChargeInfo.ListBean item;

    public ChargeItem(CardChargeInfo.ListBean item) {
        this.item = item;
    }
}
