package com.melvira.dealer.model;

public class PlainMarkerN {
    public PlainMarkerN() {

    }
}
