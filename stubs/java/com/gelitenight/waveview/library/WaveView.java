// Stand-in for WaveView (com.gelitenight.waveview.library.WaveView): water with two moving sine waves inside a circle or square.
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private float waveShiftRatio = 0f;
    private float amplitudeRatio = 0.05f;
    private float waterLevelRatio = 0.5f;
    private boolean showWave;
    private ShapeType shapeType = ShapeType.CIRCLE;
    private int behindWaveColor = Color.parseColor("#28FFFFFF");
    private int frontWaveColor = Color.parseColor("#3CFFFFFF");

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wavePaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    /** Horizontal shift of the waves, 0..1 of the wave length; animated by ObjectAnimator ("waveShiftRatio"). */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    /** Wave height as a part of the view height; animated by ObjectAnimator ("amplitudeRatio"). */
    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    /** Water level, 0 (empty) .. 1 (full); animated by ObjectAnimator ("waterLevelRatio"). */
    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float borderWidth = borderPaint.getStrokeWidth();
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f - borderWidth / 2f;

        if (showWave) {
            canvas.save();
            clipPath.reset();
            if (shapeType == ShapeType.CIRCLE) {
                clipPath.addCircle(cx, cy, Math.max(0, radius - borderWidth / 2f), Path.Direction.CW);
            } else {
                clipPath.addRect(borderWidth, borderWidth, width - borderWidth, height - borderWidth, Path.Direction.CW);
            }
            canvas.clipPath(clipPath);
            // the wave behind runs a quarter wave length ahead of the front one
            drawWave(canvas, width, height, waveShiftRatio + 0.25f, behindWaveColor);
            drawWave(canvas, width, height, waveShiftRatio, frontWaveColor);
            canvas.restore();
        }

        if (borderWidth > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(cx, cy, radius, borderPaint);
            } else {
                float half = borderWidth / 2f;
                canvas.drawRect(half, half, width - half, height - half, borderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, int color) {
        float level = height * (1f - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 2) {
            double angle = 2 * Math.PI * ((double) x / width + shift);
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        wavePaint.setColor(color);
        canvas.drawPath(wavePath, wavePaint);
    }
}
