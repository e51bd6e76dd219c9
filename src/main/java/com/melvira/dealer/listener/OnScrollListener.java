package com.melvira.dealer.listener;

/**
 * 滚动侦听器
 *
 */
public interface OnScrollListener {

    /**
     * 卷曲
     *
     * @param dx     水平滚动(> 0)或向左(< 0)分量;单位象素
     * @param dy     垂直向下(> 0)或上(< 0)组件;单位象素
     * @param offset 距离
     * @param range  范围
     */
    void onScrolled(int dx, int dy, int offset, int range);
}
