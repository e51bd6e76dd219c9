/*
 * Carries one isPayPwd String; the no-arg constructor leaves it at "1", while the other
 * constructor stores whatever is passed, null included.
 */
package com.melvira.dealer.model;

public class PayPasswordEvent {

    private String isPayPwd = "1";

    public PayPasswordEvent() {
    }

    public PayPasswordEvent(String isPayPwd) {
        this.isPayPwd = isPayPwd;
    }

    public String getIsPayPwd() {
        return isPayPwd;
    }

}
