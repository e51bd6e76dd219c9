/*
 * An empty event with no fields, so a receiver can react only to its type.
 */
package com.melvira.dealer.model;

public class PaySuccessEvent {
    public PaySuccessEvent() {
    }
}
