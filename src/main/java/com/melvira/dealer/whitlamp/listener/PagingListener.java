package com.melvira.dealer.whitlamp.listener;

/**
 * LampPopup calls onLoadMore when scrolling stops with the last scene visible.
 */
public interface PagingListener {
    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 上拉加载
     */
    void onLoadMore();
}
