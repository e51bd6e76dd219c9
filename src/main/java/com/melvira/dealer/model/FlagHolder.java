/*
 * Carries one selected flag, set at construction and read through isSelected.
 */
package com.melvira.dealer.model;

public class FlagHolder {

    private boolean selected;

    public FlagHolder(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
