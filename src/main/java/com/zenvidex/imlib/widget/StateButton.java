/*
 * Builds its own background and text colours in code: a rounded shape whose fill switches between
 * normal, pressed and disabled colours, and lighter text when disabled.
 */
package com.zenvidex.imlib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Rounded button whose colour follows its state: normal, pressed and disabled (the send button,
 * disabled while there is nothing to send).
 */
public class StateButton extends Button {
    private static final int COLOR_NORMAL = Color.parseColor("#1AAD19");
    private static final int COLOR_PRESSED = Color.parseColor("#129611");
    private static final int COLOR_DISABLED = Color.parseColor("#C8C8C8");

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        // The two shorter constructors fall through to the platform button style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Corner radius of 4 density-independent pixels, for example 12 pixels at density 3.
        float radius = 4 * getResources().getDisplayMetrics().density;
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so disabled comes first and wins even
        // while pressed, and the empty set last catches every other state.
        background.addState(new int[]{-android.R.attr.state_enabled}, roundRect(COLOR_DISABLED, radius));
        background.addState(new int[]{android.R.attr.state_pressed}, roundRect(COLOR_PRESSED, radius));
        background.addState(new int[]{}, roundRect(COLOR_NORMAL, radius));
        setBackground(background);
        // Same first-match rule for text: off-white when disabled, white otherwise.
        setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{Color.parseColor("#F0F0F0"), Color.WHITE}));
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
