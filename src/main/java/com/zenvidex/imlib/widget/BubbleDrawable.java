/*
 * Draws a chat bubble from a Path built once in the constructor: a rounded rectangle shrunk on one
 * side, joined with a triangle that reaches out to the edge of rect. On each draw setUpPaint
 * reconfigures the shared Paint, either with a bitmap shader scaled to cover rect or with the
 * solid colour. Instances come only from Builder, which requires a rect and supplies defaults for
 * everything else.
 */
package com.zenvidex.imlib.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Chat bubble: a rounded rectangle with a small triangular arrow on one side, filled with a colour
 * or with a bitmap (an image message shown in the bubble's shape).
 */
public class BubbleDrawable extends Drawable {
    /**
     * Outer bounds including the arrow; it sets the intrinsic size and the bitmap placement.
     */
    private final RectF rect;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowWidth;
    private final float arrowHeight;
    private final float angle;
    private final float arrowPosition;
    private final ArrowLocation arrowLocation;
    private final BubbleType bubbleType;
    private final Bitmap bubbleBitmap;
    private final int bubbleColor;
    /**
     * Last value given to setAlpha, kept because setColor in the colour branch resets the paint's
     * alpha.
     */
    private int alpha = 255;

    public enum ArrowLocation {
        LEFT(0), RIGHT(1), TOP(2), BOTTOM(3);

        private final int value;

        ArrowLocation(int value) {
            this.value = value;
        }

        /**
         * Unknown values give LEFT.
         */
        public static ArrowLocation fromInt(int value) {
            // Linear search by the stored int; for example 2 gives TOP and 7 gives LEFT.
            for (ArrowLocation location : values()) {
                if (location.value == value) {
                    return location;
                }
            }
            return LEFT;
        }
    }

    public enum BubbleType {
        COLOR, BITMAP
    }

    private BubbleDrawable(Builder builder) {
        rect = builder.rect;
        arrowWidth = builder.arrowWidth;
        arrowHeight = builder.arrowHeight;
        angle = builder.angle;
        arrowPosition = builder.arrowPosition;
        // A null location falls back to LEFT so the switches in buildPath never receive null.
        arrowLocation = builder.arrowLocation == null ? ArrowLocation.LEFT : builder.arrowLocation;
        bubbleType = builder.bubbleType;
        bubbleBitmap = builder.bubbleBitmap;
        bubbleColor = builder.bubbleColor;
        buildPath();
    }

    private void setUpPaint() {
        if (bubbleType == BubbleType.BITMAP && bubbleBitmap != null) {
            BitmapShader shader = new BitmapShader(bubbleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The bitmap is scaled to cover the bubble, keeping its proportions.
            float scale = Math.max(rect.width() / bubbleBitmap.getWidth(), rect.height() / bubbleBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Centres the scaled bitmap on rect: with rect 200x100 and a 100x100 bitmap, scale is
            // max(2, 1) = 2, the bitmap covers 200x200 and is shifted by (100 - 200) / 2 = -50
            // vertically, so its middle shows.
            matrix.postTranslate(rect.left + (rect.width() - bubbleBitmap.getWidth() * scale) / 2,
                    rect.top + (rect.height() - bubbleBitmap.getHeight() * scale) / 2);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        } else {
            paint.setShader(null);
            paint.setColor(bubbleColor);
            // setColor replaced the alpha, so the colour's own alpha is scaled by the drawable's:
            // colour alpha 255 with setAlpha(128) draws at 128, and 128 with 128 gives 64.
            paint.setAlpha(Color.alpha(bubbleColor) * alpha / 255);
        }
    }

    /**
     * The body leaves room for the arrow on its side; arrowPosition is the arrow's distance from
     * the body's top (left and right arrows) or left edge (top and bottom arrows).
     */
    private void buildPath() {
        path.reset();
        RectF body = new RectF(rect);
        // For left and right arrows arrowWidth is the arrow's depth and arrowHeight its base; for
        // top and bottom arrows the two swap roles.
        switch (arrowLocation) {
            case LEFT:
                body.left += arrowWidth;
                break;
            case RIGHT:
                body.right -= arrowWidth;
                break;
            case TOP:
                body.top += arrowHeight;
                break;
            case BOTTOM:
                body.bottom -= arrowHeight;
                break;
        }
        path.addRoundRect(body, angle, angle, Path.Direction.CW);
        Path arrow = new Path();
        switch (arrowLocation) {
            case LEFT:
                // Example: rect (0, 0, 300, 200) with the defaults puts the body's left at 25 and
                // the triangle at (25, 50), (0, 62.5), (25, 75).
                arrow.moveTo(body.left, body.top + arrowPosition);
                arrow.lineTo(rect.left, body.top + arrowPosition + arrowHeight / 2);
                arrow.lineTo(body.left, body.top + arrowPosition + arrowHeight);
                break;
            case RIGHT:
                arrow.moveTo(body.right, body.top + arrowPosition);
                arrow.lineTo(rect.right, body.top + arrowPosition + arrowHeight / 2);
                arrow.lineTo(body.right, body.top + arrowPosition + arrowHeight);
                break;
            case TOP:
                arrow.moveTo(body.left + arrowPosition, body.top);
                arrow.lineTo(body.left + arrowPosition + arrowWidth / 2, rect.top);
                arrow.lineTo(body.left + arrowPosition + arrowWidth, body.top);
                break;
            case BOTTOM:
                arrow.moveTo(body.left + arrowPosition, body.bottom);
                arrow.lineTo(body.left + arrowPosition + arrowWidth / 2, rect.bottom);
                arrow.lineTo(body.left + arrowPosition + arrowWidth, body.bottom);
                break;
        }
        arrow.close();
        // The union merges triangle and body into one outline, so a single drawPath fills both.
        path.op(arrow, Path.Op.UNION);
    }

    @Override
    public void draw(Canvas canvas) {
        setUpPaint();
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The float width is truncated, so 120.7 reports 120.
        return (int) rect.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) rect.height();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // In the bitmap branch this is the alpha used; the colour branch recomputes it in
        // setUpPaint.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the rounded corners and the arrow leave transparent pixels in
        // the bounds.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Defaults are in the same units as rect and apply to every value not set.
     */
    public static class Builder {
        public static final float DEFAULT_ARROW_WIDTH = 25;
        public static final float DEFAULT_ARROW_HEIGHT = 25;
        public static final float DEFAULT_ANGLE = 20;
        public static final float DEFAULT_ARROW_POSITION = 50;

        private RectF rect;
        private float arrowWidth = DEFAULT_ARROW_WIDTH;
        private float arrowHeight = DEFAULT_ARROW_HEIGHT;
        private float angle = DEFAULT_ANGLE;
        private float arrowPosition = DEFAULT_ARROW_POSITION;
        private ArrowLocation arrowLocation = ArrowLocation.LEFT;
        private BubbleType bubbleType = BubbleType.COLOR;
        private Bitmap bubbleBitmap;
        private int bubbleColor = Color.WHITE;

        public Builder rect(RectF rect) {
            this.rect = rect;
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder angle(float angle) {
            this.angle = angle;
            return this;
        }

        public Builder arrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public Builder arrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        public Builder bubbleType(BubbleType bubbleType) {
            this.bubbleType = bubbleType;
            return this;
        }

        public Builder bubbleBitmap(Bitmap bubbleBitmap) {
            this.bubbleBitmap = bubbleBitmap;
            return this;
        }

        public BubbleDrawable build() {
            // The bubble's size and path depend on rect, so building without one fails here
            // instead of inside buildPath.
            if (rect == null) {
                throw new IllegalArgumentException("BubbleDrawable Rect can not be null");
            }
            return new BubbleDrawable(this);
        }
    }
}
