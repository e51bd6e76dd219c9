/*
 * Contract for handing a result, or a bare confirmation, back to a caller.
 */
package com.melvira.dealer.listener;

public interface Callback {

    void onResult(Object result);

    void onConfirm();
}
