package com.melvira.dealer.model;

public class PlainMarker {
    public PlainMarker() {
    }
}
