package com.melvira.dealer.model;

public class HeadlinesClickEvent {
    public HeadlinesClickEvent() {
    }
}
