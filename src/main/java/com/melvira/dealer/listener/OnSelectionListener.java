package com.melvira.dealer.listener;

/**
 * 父窗口与选择器接触口
 *
 */

public interface OnSelectionListener {

    /**
     * 选中
     *
     * @param code 码值
     */
    void onSelected(int code);

    /**
     * 筛选
     */
    void onCategoryReselected();

    /**
     * 刷新fragment
     */
    void onReleaseClick();

}
