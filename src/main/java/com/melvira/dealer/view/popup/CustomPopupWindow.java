package com.melvira.dealer.view.popup;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose full-height drop-down fills only the room below the anchor. From Android 7.0
 * such a drop-down covers the whole screen, anchor included.
 */
public class CustomPopupWindow extends PopupWindow {
    private final boolean fullHeight;

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        fullHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (fullHeight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            setHeight(screenHeight - visibleFrame.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
