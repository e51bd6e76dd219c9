/*
 * Carries one name string, set at construction and read through getName.
 */
package com.melvira.dealer.model;

public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
