/*
 * Draws the TextView's text itself, centred, filled with a horizontal three-colour gold gradient
 * that spans the measured width. super.onDraw is not called, so only the text drawn here appears.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 有渐变色的textview
 */
public class ColorTextView extends TextView {
    private LinearGradient lg;
    private Paint mPaint;
    private int mViewWidth = 0;
    private Rect mTextBound = new Rect();

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        String mTipText = getText().toString();
        // The glyph bounds are used for centring. The baseline is half the height plus half the
        // text height, which roughly centres the glyph box vertically.
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        // Rebuilt on every draw, so it follows width changes. With null positions, the three
        // colours are spaced evenly from 0 to the width.
        lg = new LinearGradient(0, 0, mViewWidth, 0,
                new int[]{
                        Color.parseColor("#E7B26A"),
                        Color.parseColor("#FAE2A0"),
                        Color.parseColor("#F4BE62")
                }, null, Shader.TileMode.REPEAT);
        mPaint.setShader(lg);
        canvas.drawText(mTipText, getMeasuredWidth() / 2 - mTextBound.width() / 2,
                getMeasuredHeight() / 2 + mTextBound.height() / 2, mPaint);
    }
}
