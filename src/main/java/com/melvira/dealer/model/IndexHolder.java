/*
 * Holds one int index that cannot change after construction.
 */
package com.melvira.dealer.model;

public class IndexHolder {

    private final int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
