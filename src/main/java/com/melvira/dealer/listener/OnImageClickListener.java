package com.melvira.dealer.listener;

import com.zenvidex.imlib.enity.FullImageInfo;

import java.util.List;

public interface OnImageClickListener {

    /**
     * 图片点击
     *
     * @param imageList 全部对象
     * @param index     点击位置
     * @param info      动画详细信息
     */
    void onImageClick(List<String> imageList, int index, FullImageInfo info);
}
