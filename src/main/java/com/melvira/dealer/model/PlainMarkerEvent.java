package com.melvira.dealer.model;

public class PlainMarkerEvent {
    public PlainMarkerEvent() {
    }
}
