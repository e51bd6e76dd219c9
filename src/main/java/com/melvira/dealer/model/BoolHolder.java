package com.melvira.dealer.model;

/**
 * Carries one boolean flag, set at construction and read through isEnabled.
 */
public class BoolHolder {
    boolean enabled;

    public BoolHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
