package com.melvira.dealer.whitlamp.listener;

public interface WhitLampActionListener {
    /**
     * 点击事件
     */
    void onItemChosen(String imgUrl, String sceneId, String goodsCommonId);

    /**
     * ScenePopup calls this when a scene of the library is tapped; imageUrl is its picture.
     */
    void onLibrarySceneChosen(String imageUrl);

    /**
     * ScenePopup calls this when one of the user's own pictures is tapped; path is its file.
     */
    void onOwnSceneChosen(String path);

    /**
     * ScenePopup calls this after any title, category or row selection.
     */
    void onSceneFilterChanged();

    /**
     * LampPopup calls this after any tab, category or child selection and after a search submit.
     */
    void onLampFilterChanged();
}
