package com.melvira.dealer.listener;

/**
 * 滚动侦听器
 *
 */
public interface OnScrollListener {

    /**
     * 卷曲
     *
     * @param scrollX    new horizontal scroll position, in pixels
     * @param scrollY    new vertical scroll position, in pixels
     * @param oldScrollX horizontal scroll position before the change
     * @param oldScrollY vertical scroll position before the change
     */
    void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
