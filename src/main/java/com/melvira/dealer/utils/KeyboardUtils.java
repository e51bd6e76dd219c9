package com.melvira.dealer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具: show or hide the soft keyboard, and watch it open and close.
 */
public class KeyboardUtils {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The keyboard counts as shown when the visible part of the window is more than a quarter
     * shorter than the window. The listener gets the bottom of the visible part, in pixels.
     */
    public static void setKeyboardListener(Context context, final OnKeyboardListener listener) {
        final View root = ((Activity) context).getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                boolean nowShown = root.getHeight() - visible.bottom > root.getHeight() / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) {
                        listener.onKeyboardShow(visible.bottom);
                    } else {
                        listener.onKeyboardHide(visible.bottom);
                    }
                }
            }
        });
    }

    public interface OnKeyboardListener {
        void onKeyboardShow(int visibleBottom);

        void onKeyboardHide(int visibleBottom);
    }
}
