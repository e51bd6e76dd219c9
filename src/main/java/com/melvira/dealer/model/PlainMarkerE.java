package com.melvira.dealer.model;

/**
 * Empty class with only a no-argument constructor and no fields.
 */
public class PlainMarkerE {
    public PlainMarkerE() {
    }
}
