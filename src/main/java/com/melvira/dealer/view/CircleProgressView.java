/*
 * Draws a gauge ring: a base arc, a dot at each end, a progress arc in progress color, and a thumb
 * dot at the current progress angle. Sizes and colors come from XML attributes read once in the
 * two-argument constructor. setProgress converts a percentage into degrees of the 260° sweep.
 * onDraw ends with invalidate(), so the view keeps scheduling redraws.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.utils.ScreenUtils;

/**
 * 圆形进度条
 */
public class CircleProgressView extends View {
    private Paint basePaint, progressPaint, dotPaint;
    /**
     * drawArc angles run clockwise from 3 o'clock, so 140° is lower left. The arc ends at 140 +
     * 260 = 400, which is 40° at lower right.
     */
    private int startAngle = 140;//起始角度
    private int sweepAngle = 260;//角度跨度
    /**
     * Stored in degrees, from 0 to sweepAngle, not as a percentage.
     */
    private int progress;//进度
    private int baseColor, progressColor;//底色、进度色
    private float strokeWidth, progressStrokeWidth;//弧形宽度、进度条宽度
    private int diameter;//直径

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context c, AttributeSet attrs) {
        TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        // Indexes 0 to 4 follow the attribute order of the CircleProgressView styleable. The
        // diameter is an integer pixel count that defaults to 50dp.
        diameter = ta.getInteger(0, ScreenUtils.dpToPx(c, 50));
        baseColor = ta.getColor(1, Color.parseColor("#ffcbcf"));
        progressColor = ta.getColor(2, c.getResources().getColor(R.color.ff4f50));
        strokeWidth = ta.getDimension(3, ScreenUtils.dpToPx(c, 3));
        progressStrokeWidth = ta.getDimension(4, ScreenUtils.dpToPx(c, 3));
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval spans 15 to diameter. The centre and radius below match it: for diameter 150,
        // the centre is 165 / 2 = 82 and the radius is 135 / 2 = 67.
        RectF oval = new RectF(15, 15, diameter, diameter);
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(strokeWidth);
        basePaint.setColor(baseColor);
        canvas.drawArc(oval, startAngle, sweepAngle, false, basePaint);

        int cX = (diameter + 15) / 2;
        int cY = (diameter + 15) / 2;
        int radius = (diameter - 15) / 2;
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        // The start dot turns to progress color as soon as there is any progress.
        if (progress > 0) {
            dotPaint.setColor(progressColor);
        } else {
            dotPaint.setColor(baseColor);
        }
        canvas.drawCircle((float) (cX + radius * Math.cos(startAngle * 3.14 / 180)),
                (float) (cY + radius * Math.sin(startAngle * 3.14 / 180)),
                strokeWidth / 2,
                dotPaint);
        // 180 - 140 = 40° is the arc's end point. This dot takes progress color only at the full
        // 260°.
        if (progress < 260) {
            dotPaint.setColor(baseColor);
        } else {
            dotPaint.setColor(progressColor);
        }
        canvas.drawCircle((float) (cX + radius * Math.cos((180 - startAngle) * 3.14 / 180)),
                (float) (cY + radius * Math.sin((180 - startAngle) * 3.14 / 180)),
                strokeWidth / 2,
                dotPaint);

        if (progress != 0) {
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(progressStrokeWidth);
            progressPaint.setColor(progressColor);
            canvas.drawArc(oval, startAngle, progress, false, progressPaint);
        }
        dotPaint.setColor(progressColor);
        // The thumb sits at the current end of the progress arc, even when progress is 0.
        canvas.drawCircle((float) (cX + radius * Math.cos((startAngle + progress) * 3.14 / 180)),
                (float) (cY + radius * Math.sin((startAngle + progress) * 3.14 / 180)),
                progressStrokeWidth / 2,
                dotPaint);
        invalidate();
    }

    /**
     * Integer math: 50 gives 260 * 50 / 100 = 130°, and 150 gives 390, which is clamped to 260.
     * Only the upper bound is clamped.
     */
    public void setProgress(int progress) {
        this.progress = sweepAngle * progress / 100;
        if (this.progress > sweepAngle) {
            this.progress = sweepAngle;
        }
        invalidate();
    }

}
