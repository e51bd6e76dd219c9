package com.melvira.dealer.model;

public class NoAddressEvent {
    public NoAddressEvent() {
    }
}
