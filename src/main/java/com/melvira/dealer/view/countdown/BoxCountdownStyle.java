/*
 * Draws each time value inside its own rounded box by overriding the measuring and drawing hooks
 * of PlainCountdownStyle, so the inherited layout and draw loops size and place boxes instead of
 * bare digits. init reads the box colours and digit size from the view attributes, update pushes
 * them into the paints, and the setters change single values, marking the layout dirty when a box
 * size changes. draw switches off the parent's whole-area background for the length of the parent
 * call and reuses that flag to decide whether each box is filled. The digits use their own text
 * size while the separators keep the parent's.
 */
package com.melvira.dealer.view.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melvira.dealer.R;

/**
 * Each time value sits in its own rounded box: box fill timeBgColor, digits fgColor; the
 * separators between the boxes and the box border (when shown) take bgColor.
 */
class BoxCountdownStyle extends PlainCountdownStyle {
    private int timeBgColor;
    private float timeTextSize;
    private float padding;
    private boolean shadowEnabled;
    private int shadowColor = Color.GRAY;
    private float shadowRadius;
    private boolean strokeEnabled;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 1;
    private float strokeOffset;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boxRect = new RectF();
    private boolean showBoxBg;

    @Override
    void init(Context context, TypedArray ta) {
        super.init(context, ta);
        // Forced on so the boxes are filled by default; draw turns this flag into showBoxBg rather
        // than painting one background behind everything.
        showBg = true;
        timeBgColor = ta.getColor(R.styleable.CountdownView_cdv_timeBgColor, Color.parseColor("#FF4F50"));
        fgColor = ta.getColor(R.styleable.CountdownView_cdv_timeTextColor, Color.WHITE);
        // Without a text colour attribute the separators and the box border take the box fill
        // colour.
        bgColor = ta.getColor(R.styleable.CountdownView_cdv_textColor, timeBgColor);
        // Falls back to the separator size read by super.init, which is why that call has to come
        // first.
        timeTextSize = ta.getDimension(R.styleable.CountdownView_cdv_timeTextSize, textSize);
        padding = dp(2);
        boxPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    void update() {
        super.update();
        // super.update has just set timePaint to textSize; this restores the digit size, so it
        // must follow the super call.
        timePaint.setTextSize(timeTextSize);
        // Overrides the fgColor that super.update gave the separators, so separators match the
        // border colour instead of the digits.
        suffixPaint.setColor(bgColor);
        applyPaints();
        // super.update already laid out through fieldWidth while timePaint still had the separator
        // size, so the layout is redone with the digit size.
        resetLayout();
    }

    private void applyPaints() {
        boxPaint.setColor(timeBgColor);
        borderPaint.setColor(bgColor);
        timePaint.setColor(fgColor);
        if (shadowEnabled) {
            timePaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        } else {
            timePaint.clearShadowLayer();
        }
        strokePaint.setTextSize(timeTextSize);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    private float inset() {
        // Example: padding 2 px with stroke on, offset 1 and width 1 gives 4 px between each box
        // edge and its text.
        return padding + (strokeEnabled ? strokeOffset + strokeWidth : 0);
    }

    @Override
    protected float fieldWidth(String text) {
        // Example: "05" measuring 14 px with an inset of 4 gives 22 px; boxWidth only widens it,
        // and at its default 0 the box follows the text.
        return Math.max(boxWidth, timePaint.measureText(text) + 2 * inset());
    }

    @Override
    protected float fieldHeight() {
        return Math.max(boxHeight, textHeight(timePaint) + 2 * inset());
    }

    @Override
    protected float drawField(Canvas canvas, String text, float x, float centerY) {
        float width = fieldWidth(text);
        float height = fieldHeight();
        // The box is centred vertically on the line's centre, the same centre the separators use.
        boxRect.set(x, centerY - height / 2, x + width, centerY + height / 2);
        if (showBoxBg) {
            canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, boxPaint);
        }
        if (showBorder) {
            canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, borderPaint);
        }
        // Centres the digits in the box, which can be wider than the text when boxWidth applies.
        float textX = x + (width - timePaint.measureText(text)) / 2;
        float baseline = baseline(timePaint, centerY);
        // The stroke pass goes first so the filled text covers its inner half and only an outline
        // shows.
        if (strokeEnabled) {
            canvas.drawText(text, textX, baseline, strokePaint);
        }
        canvas.drawText(text, textX, baseline, timePaint);
        return x + width;
    }

    @Override
    void draw(Canvas canvas) {
        // The boxes are the background here; the whole-area background of the plain style is off.
        boolean showWholeBg = showBg;
        // Read on every draw, so a later setShowBg takes effect on the next frame.
        showBoxBg = showWholeBg;
        showBg = false;
        super.draw(canvas);
        // Restored so the flag keeps its meaning for the next draw and for anything reading
        // showBg.
        showBg = showWholeBg;
    }

    @Override
    void setBgColor(Integer color) {
        bgColor = color;
        // bgPaint is left alone because this style never paints the whole-area background.
        borderPaint.setColor(color);
        suffixPaint.setColor(color);
    }

    @Override
    void setFgColor(Integer color) {
        fgColor = color;
        timePaint.setColor(color);
    }

    @Override
    void setTextSize(Float size) {
        super.setTextSize(size);
        // Only the separators; the digits follow setTimeTextSize.
        timePaint.setTextSize(timeTextSize);
    }

    void setTimeBgColor(String color) {
        timeBgColor = Color.parseColor(color);
        boxPaint.setColor(timeBgColor);
    }

    void setTimeTextColor(String color) {
        setFgColor(Color.parseColor(color));
    }

    void setTimeTextSize(Float size) {
        timeTextSize = size;
        timePaint.setTextSize(size);
        strokePaint.setTextSize(size);
        // Box sizes depend on the digit size, so the layout must be redone.
        sizeDirty = true;
    }

    /**
     * Fill of the boxes (the text style's colour).
     */
    void setTextColor(Integer color) {
        // Despite the name this sets the box fill, not any text colour.
        timeBgColor = color;
        boxPaint.setColor(color);
    }

    void setPadding(Float padding) {
        this.padding = padding;
        sizeDirty = true;
    }

    void setShadowEnabled(Boolean enabled) {
        shadowEnabled = enabled;
        // applyPaints reapplies every colour too, so shadow changes go through it rather than
        // touching timePaint alone.
        applyPaints();
    }

    void setShadowColor(Integer color) {
        shadowColor = color;
        applyPaints();
    }

    void setShadowRadius(Float radius) {
        shadowRadius = radius;
        applyPaints();
    }

    void setStrokeEnabled(Boolean enabled) {
        strokeEnabled = enabled;
        // Turning the stroke on or off changes inset, and so every box size.
        sizeDirty = true;
    }

    void setStrokeColor(Integer color) {
        strokeColor = color;
        strokePaint.setColor(color);
    }

    void setStrokeWidth(Float width) {
        strokeWidth = width;
        strokePaint.setStrokeWidth(width);
    }

    void setStrokeOffset(Float offset) {
        strokeOffset = offset;
        sizeDirty = true;
    }
}
