package com.melvira.dealer.model;

public class BrandsUpdateEvent {
    public BrandsUpdateEvent() {
    }
}
