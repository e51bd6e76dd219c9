/*
 * Wraps one int visibility that is fixed at construction, with no setter and no range check, so
 * any int given is kept.
 */
package com.melvira.dealer.model;

public class VisibilityHolder {

    private int visibility;

    public VisibilityHolder(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
