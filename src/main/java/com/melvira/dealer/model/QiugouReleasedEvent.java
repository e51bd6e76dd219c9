/*
 * An empty event with a no-arg constructor and no fields to read.
 */
package com.melvira.dealer.model;

public class QiugouReleasedEvent {
    public QiugouReleasedEvent() {

    }
}
