/*
 * Receives the new on or off state after a toggle.
 */
package com.melvira.dealer.listener;

public interface OnToggleListener {

    /**
     * 是否需要其他组件:true == 选中
     *
     */
    void onToggled(boolean open);
}
