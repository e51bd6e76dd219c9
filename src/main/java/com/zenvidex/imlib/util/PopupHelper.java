/*
 * Wraps a focusable PopupWindow around a given content view. The window closes on the back key or
 * on a touch delivered to that view. Construction sets up the window and both listeners. show acts
 * only while hidden and dismiss only while showing, so repeated calls do nothing extra.
 */
package com.zenvidex.imlib.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    private PopupWindow popupWindow;
    private Context context;

    public PopupHelper(Context context, View v) {
        this(context, v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    public PopupHelper(Context context, View v, int width, int height) {
        init(context, v, width, height);
    }

    private void init(Context context, View v, int width, int height) {
        this.context = context;
        //获取焦点
        v.setFocusable(true);
        //使能够响应物理按键
        v.setFocusableInTouchMode(true);
        // The final true makes the window focusable, which lets its content receive key events
        // such as back.
        popupWindow = new PopupWindow(v, width, height, true);
        popupWindow.setFocusable(true);
        //按键监听，屏蔽单击返回
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back key events are consumed and close the window. Other keys are left to the
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        //设置触屏感应，点击周围退出
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event delivered to the content view while the window shows dismisses
                // it and is consumed.
                boolean handled = false;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void show(View parent, int gravity, int x, int y) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
