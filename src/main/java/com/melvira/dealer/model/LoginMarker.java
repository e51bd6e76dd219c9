package com.melvira.dealer.model;

public class LoginMarker {
    public LoginMarker() {
    }
}
