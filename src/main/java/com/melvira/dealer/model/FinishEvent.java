/*
 * An empty event object with a public no-arg constructor; it has no fields, so a receiver can
 * react only to its type.
 */
package com.melvira.dealer.model;

public class FinishEvent {
    public FinishEvent() {
    }
}
