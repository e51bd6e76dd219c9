/*
 * Receives the new width and height after a size changes.
 */
package com.melvira.dealer.listener;

/**
 * 大小改变监听器
 *
 */
public interface OnSizeChangeListener {

    void onSizeChanged(int w, int h);
}
