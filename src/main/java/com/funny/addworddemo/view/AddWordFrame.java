package com.funny.addworddemo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One picture placed on the {@link com.funny.addworddemo.DrawView}, with the sku and goods it
 * stands for. While selected it shows a dashed outline and a delete mark at its top right corner.
 */
public class AddWordFrame extends View {
    private final Bitmap bitmap;
    private final String skuId;
    private final String goodsId;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect source = new Rect();
    private final RectF target = new RectF();
    private final float deleteRadius;

    public AddWordFrame(Context context, Bitmap bitmap, String skuId, String goodsId) {
        super(context);
        this.bitmap = bitmap;
        this.skuId = skuId;
        this.goodsId = goodsId;
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 10 * density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(density);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        deletePaint.setStrokeWidth(2 * density);
        source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public String getSkuId() {
        return skuId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Radius of the delete mark, in the frame's own (unscaled) pixels.
     */
    public float getDeleteRadius() {
        return deleteRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is inset by the delete mark's radius, so the mark fits on the corner.
        target.set(deleteRadius, deleteRadius, getWidth() - deleteRadius, getHeight() - deleteRadius);
        canvas.drawBitmap(bitmap, source, target, bitmapPaint);
        if (isSelected()) {
            canvas.drawRect(target, outlinePaint);
            float cx = target.right;
            float cy = target.top;
            deletePaint.setStyle(Paint.Style.FILL);
            deletePaint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, deleteRadius, deletePaint);
            deletePaint.setColor(Color.WHITE);
            float arm = deleteRadius / 2;
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, deletePaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, deletePaint);
        }
    }
}
