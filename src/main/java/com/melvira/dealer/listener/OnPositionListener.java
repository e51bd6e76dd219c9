package com.melvira.dealer.listener;

public interface OnPositionListener {

    /**
     * 得到位置
     *
     * @param pos 跌落的位置
     */
    void onPositionChanged(int pos);

}
