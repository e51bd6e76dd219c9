package com.melvira.dealer.model;

public class VersionHolder {

    private String version = "1";

    public VersionHolder() {
    }

    public VersionHolder(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

}
