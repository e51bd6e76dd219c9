/*
 * Payer's handler calls onCashCoupon on status 9000, refresh otherwise.
 */
package com.zenvidex.paylib;

public interface PayCallback {
    void onCashCoupon();

    void refresh();
}
