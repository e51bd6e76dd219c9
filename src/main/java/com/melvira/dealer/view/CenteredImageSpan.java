/*
 * Draws an image span vertically centred on its text line: the drawable is shifted so its middle
 * sits halfway between the font's ascent and descent lines, then drawn at the span's x.
 */
package com.melvira.dealer.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * Description: 绘制中央图片
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int centerY = y + fm.descent + y + fm.ascent;
        // For example, a baseline y of 100 with ascent -30 and descent 8 sums to 178, which halves
        // to 89; a drawable 20px tall then gives transY 79.
        int transY = centerY / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
