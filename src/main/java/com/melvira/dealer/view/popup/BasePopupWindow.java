/*
 * Shared base for the app's PopupWindow wrappers. The constructor inflates the subclass layout and
 * builds a focusable, outside-touchable PopupWindow sized by getWidth and getHeight. It then calls
 * initViews so the subclass can bind its views. The host Activity's Window is kept so the popup
 * can dim it to 0.4 alpha while shown. Alpha goes back to 1 on dismissal, whether the popup closes
 * through dismiss or through the platform.
 */
package com.melvira.dealer.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melvira.dealer.listener.Callback;

import java.lang.reflect.Field;

public abstract class BasePopupWindow {
    protected Context context;
    protected LayoutInflater inflater;
    private View contentView;
    protected PopupWindow popupWindow;
    protected Window window;
    protected boolean restoreAlphaOnDismiss = true;
    protected OnPopupDismissListener dismissListener;
    protected Callback listener;

    public BasePopupWindow(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The cast requires an Activity context; an application or service context throws
        // ClassCastException here.
        this.window = ((Activity)context).getWindow();
        initPopup();
    }

    public void setRestoreAlphaOnDismiss(boolean restore){
        this.restoreAlphaOnDismiss = restore;
    }

    /**
     * Runs inside the base constructor, so subclass overrides of getLayoutId, getWidth, getHeight
     * and initViews execute before the subclass's own field initializers. A subclass field given
     * an initial value would overwrite whatever initViews stored in it.
     */
    private void initPopup() {
        contentView = inflater.inflate(getLayoutId(), null);
        popupWindow = new PopupWindow(contentView, getWidth(), getHeight());
        setLayoutInScreen(true);
        popupWindow.setFocusable(true);
        // This hook fires on every dismissal, including outside touches and back presses, so alpha
        // is restored even when dismiss() below is bypassed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != dismissListener) {
                    dismissListener.onDismissed();
                }
                if(restoreAlphaOnDismiss){
                    restoreAlpha();
                }
            }
        });
        // Together with setFocusable(true) above, this lets a touch outside the popup close it,
        // and that closing goes through the OnDismissListener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();

        initViews(contentView);
    }

    public void restoreAlpha(){
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void dimBackground() {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.4f;
        window.setAttributes(lp);
    }

    /**
     * Does nothing once the popup is closed. Alpha is set to 1 here and again by the
     * OnDismissListener; both writes give the same value.
     */
    public void dismiss() {
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
            if(restoreAlphaOnDismiss){
                restoreAlpha();
            }
        }

    }

    public void setDismissListener(OnPopupDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    public void setAnimationStyle(int style) {
        popupWindow.setAnimationStyle(style);
    }

    // Sets PopupWindow's hidden mLayoutInScreen field by reflection
    protected void setLayoutInScreen(boolean layoutInScreen){
        // Only runs from API 21 on. If the field is missing or inaccessible, it prints a stack
        // trace and leaves the popup unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Class<PopupWindow> popupWindowClass = PopupWindow.class;
            try {
                Field mLayoutInScreenFiled = popupWindowClass.getDeclaredField("mLayoutInScreen");
                mLayoutInScreenFiled.setAccessible(true);
                mLayoutInScreenFiled.set(popupWindow, layoutInScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(Callback listener){
        this.listener = listener;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);


    /**
     * Called from the PopupWindow dismiss hook, before alpha is restored.
     */
    public interface OnPopupDismissListener{
        void  onDismissed();
    }

}
