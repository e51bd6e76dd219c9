/*
 * Builds and owns a PopupWindow whose layout, views and size come from subclasses, on top of the
 * host Activity's window. The constructor reads the Activity's window, window manager, default
 * display and screen size, then initPopup inflates getLayoutId(), hands the view to initViews,
 * creates the window with getWidth() and getHeight(), configures it and finally calls
 * onPopupCreated(). Dismissing, either through dismiss() or through the window's own listener,
 * restores the host window's alpha to 1.0, undoing any dimming. The Context passed in must be an
 * Activity.
 */
package com.melvira.dealer.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BaseWindowPopup implements View.OnClickListener {
    protected Context context;
    protected Window window;
    protected WindowManager windowManager;
    protected Display display;
    protected Point screenSize;
    protected CustomPopupWindow popupWindow;
    protected LayoutInflater inflater;

    protected OnDismissCallback dismissCallback;

    public BaseWindowPopup(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Both casts require an Activity; any other Context throws ClassCastException here.
        window = ((Activity) this.context).getWindow();
        windowManager = ((Activity) context).getWindowManager();
        display = windowManager.getDefaultDisplay();
        screenSize = new Point();
        // screenSize is filled only here, in pixels, and is not refreshed later.
        display.getSize(screenSize);

        // The subclass hooks run inside this constructor, before the subclass constructor body.
        // Subclass fields with initializers are assigned again after this returns, so initViews
        // must not depend on them.
        initPopup();
    }

    @SuppressLint("WrongConstant")
    private void initPopup() {
        View contentView = inflater.inflate(getLayoutId(), null);
        initViews(contentView);

        popupWindow = new CustomPopupWindow(contentView, getWidth(), getHeight());
        // Called once at creation, not on each show; the default body does nothing.
        onVisibilityChanged(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallback != null)
                    dismissCallback.onDismissed();
                // Runs after dismissCallback, so the callback still sees the window dimmed.
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        });
        // A non-null background together with outside-touchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // setSoftInputMode replaces rather than combines, so only ADJUST_RESIZE stays in effect.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
        onPopupCreated();
    }

    protected void onVisibilityChanged(boolean isVisible) {

    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract void onPopupCreated();

    public void dismiss() {
        // Does nothing when not showing; alpha is restored here and again by the dismiss listener.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.setAttributes(params);
        }
    }

    public interface OnDismissCallback {
        void onDismissed();
    }
}
