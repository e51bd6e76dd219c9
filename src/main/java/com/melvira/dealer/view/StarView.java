/*
 * Draws a five-star rating bar. onMeasure asks for five fixed-size stars with gaps, and starSize
 * fits the stars to the size the view actually got. onDraw fills each star in the on or off
 * colour, reusing one Path for all of them. onTouchEvent maps the x of a lifted finger to a star
 * index. currentCount is the only rating state: setStar clamps it, and drawing and getCurrentCount
 * read it.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分: five stars in a row. Tapping star n (0-based) lights stars 0..n, so the score is n + 1;
 * screens that only show a score set it with {@link #setStar(int)}.
 */
public class StarView extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Both sizes are converted from dp once, in the constructor, and stay fixed.
     */
    private final int defaultStarSize;
    private final int starGap;
    private int currentCount;
    private StarItemClickListener starItemClickListener;

    public interface StarItemClickListener {
        /**
         * position is the tapped star, 0 for the first.
         */
        void onStarSelected(View view, int position);
    }

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultStarSize = dp(16);
        starGap = dp(4);
        paint.setStyle(Paint.Style.FILL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setmStarItemClickListener(StarItemClickListener listener) {
        this.starItemClickListener = listener;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    /**
     * Lights the first count stars; values outside 0..5 are clamped.
     */
    public void setStar(int count) {
        currentCount = Math.max(0, Math.min(STAR_COUNT, count));
        invalidate();
    }

    public void reset() {
        setStar(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 1 with no padding: 5 × 16 + 4 × 4 = 96px wide and 16px high, before
        // the parent's spec is applied.
        int wantedWidth = getPaddingLeft() + getPaddingRight() + STAR_COUNT * defaultStarSize + (STAR_COUNT - 1) * starGap;
        int wantedHeight = getPaddingTop() + getPaddingBottom() + defaultStarSize;
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    private float starSize() {
        // The star side is the smaller of the width share and the free height, never below zero;
        // at 200px wide, no padding and 4px gaps, each star may be (200 − 16) / 5 = 36.8px unless
        // the height is smaller.
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * starGap) / (float) STAR_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        // When the content area is taller than a star, the stars are centred vertically in it.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starGap);
            buildStar(left + size / 2, top + size / 2, size / 2);
            paint.setColor(i < currentCount ? COLOR_ON : COLOR_OFF);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Five-pointed star inside the circle of radius r around (cx, cy), first point straight up.
     */
    private void buildStar(float cx, float cy, float r) {
        starPath.reset();
        // The ten vertices alternate between the outer radius and 0.4 r, each π/5 (36 degrees)
        // further round than the last.
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch unconsumed, so the parent may handle it.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float size = starSize();
            // Truncation picks the star under the finger and counts each gap with the star on its
            // left; with 36.8px stars and 4px gaps, x = 90 gives 90 / 40.8 ≈ 2.2, star 2, score 3.
            // The next line clamps touches in the padding or past the last star to stars 0 or 4.
            int position = (int) ((event.getX() - getPaddingLeft()) / (size + starGap));
            position = Math.max(0, Math.min(STAR_COUNT - 1, position));
            setStar(position + 1);
            if (starItemClickListener != null) {
                starItemClickListener.onStarSelected(this, position);
            }
            performClick();
        }
        // Consuming every action, ACTION_DOWN included, is what lets the view receive the later
        // ACTION_UP.
        return true;
    }
}
