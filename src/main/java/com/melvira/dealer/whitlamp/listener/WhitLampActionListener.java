package com.melvira.dealer.whitlamp.listener;

public interface WhitLampActionListener {
    /**
     * 点击事件
     */
    void onItemChosen(String imgUrl, String sceneId, String goodsCommonId);

    /**
     * 风格分类变化
     */
    void onCategoryChanged(String categories);

    /**
     * 风格变化
     */
    void onSceneChanged(String scenCategory);

    /**
     * 下拉刷新
     */
    void refresh();

    /**
     * LampPopup calls this after any tab, category or child selection and after a search submit.
     */
    void onReduce();
}
