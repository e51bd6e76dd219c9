/*
 * Carries one int value, set at construction and read through getValue.
 */
package com.melvira.dealer.model;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
