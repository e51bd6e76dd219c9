/*
 * No-op Callback, plus reset, that subclasses extend to override only the methods they need.
 */
package com.melvira.dealer.listener;

public class SimpleCallback implements Callback {
    @Override
    public void onResult(Object o) {

    }

    @Override
    public void onConfirm() {

    }

    public void reset() {

    }
}
