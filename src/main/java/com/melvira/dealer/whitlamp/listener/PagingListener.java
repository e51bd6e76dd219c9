package com.melvira.dealer.whitlamp.listener;

/**
 * LampPopup calls onLoadMore when scrolling stops with the last scene visible.
 */
public interface PagingListener {
    /**
     * ScenePopup calls this when scrolling stops with the last library scene visible.
     */
    void onLoadMoreScenes();

    /**
     * 上拉加载
     */
    void onLoadMore();
}
