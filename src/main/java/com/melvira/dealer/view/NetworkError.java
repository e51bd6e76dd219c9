/*
 * Shows a full-area error placeholder with one grey centred line of text. Tapping anywhere on it
 * hides the view first and then calls the reload listener, if one is set. The listener lives in a
 * single field that each setter call replaces.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shown in place of a list whose request failed. A tap hides it and asks the screen to load again.
 */
public class NetworkError extends FrameLayout implements View.OnClickListener {
    private OnReloadListener reloadListener;

    public interface OnReloadListener {
        void onReload();
    }

    public NetworkError(Context context) {
        this(context, null);
    }

    public NetworkError(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView tipView = new TextView(context);
        tipView.setText("网络连接失败，点击重新加载");
        tipView.setTextColor(Color.GRAY);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The frame itself takes the click, not the text, so a tap anywhere inside its bounds
        // counts.
        setOnClickListener(this);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Nothing in this class makes the view visible again, so a screen whose reload fails must
        // show it once more itself.
        setVisibility(GONE);
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }
}
