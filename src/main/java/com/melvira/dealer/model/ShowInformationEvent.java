/*
 * An empty event with no fields, so the only thing it carries is its class.
 */
package com.melvira.dealer.model;

public class ShowInformationEvent {
    public ShowInformationEvent() {
    }
}
