/*
 * Each onDraw reads the framing rectangle from CameraManager, moves it into this view's
 * coordinates and paints a translucent mask around it, L-shaped corner marks and a scan line whose
 * row is kept in lineTop between draws. It then schedules a redraw of just the frame area after
 * ANIMATION_DELAY, so the line keeps moving as long as a rectangle is available; when there is
 * none, nothing is drawn and no redraw is scheduled.
 */
package com.melvira.dealer.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melvira.dealer.zxing.camera.CameraManager;

/**
 * 扫描框: dims everything outside the camera's framing rectangle, marks its corners and moves a
 * scan line down through it.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    /**
     * Black with alpha 0x60, about 38 percent opaque.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFFFF4F50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    /**
     * -1 marks the line as not placed yet; the reset test in onDraw moves it to the frame's top.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3, corners are 54 px long and 9 px thick.
        cornerLength = (int) (18 * density);
        cornerWidth = (int) (3 * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        // The framing rectangle is in screen coordinates; this view may start below the top bar.
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect rect = new Rect(frame);
        rect.offset(-location[0], -location[1]);

        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // Four bands cover the view: full width above and below the frame, and strips to its left
        // and right, which leaves the frame itself clear.
        canvas.drawRect(0, 0, width, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
        canvas.drawRect(0, rect.bottom, width, height, paint);

        paint.setColor(CORNER_COLOR);
        // Each corner is two bars, one cornerLength wide and cornerWidth high and the other turned
        // on its side; eight bars in all.
        canvas.drawRect(rect.left, rect.top, rect.left + cornerLength, rect.top + cornerWidth, paint);
        canvas.drawRect(rect.left, rect.top, rect.left + cornerWidth, rect.top + cornerLength, paint);
        canvas.drawRect(rect.right - cornerLength, rect.top, rect.right, rect.top + cornerWidth, paint);
        canvas.drawRect(rect.right - cornerWidth, rect.top, rect.right, rect.top + cornerLength, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerWidth, rect.left + cornerLength, rect.bottom, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerLength, rect.left + cornerWidth, rect.bottom, paint);
        canvas.drawRect(rect.right - cornerLength, rect.bottom - cornerWidth, rect.right, rect.bottom, paint);
        canvas.drawRect(rect.right - cornerWidth, rect.bottom - cornerLength, rect.right, rect.bottom, paint);

        // The line moves 5 px per draw and jumps back to the top once it reaches cornerWidth above
        // the bottom. A 600 px frame with cornerWidth 9 takes 119 steps, about 2.4 s at one draw
        // per 20 ms.
        if (lineTop < rect.top || lineTop >= rect.bottom - cornerWidth) {
            lineTop = rect.top;
        } else {
            lineTop += 5;
        }
        paint.setColor(Color.argb(200, 255, 79, 80));
        // The line is cornerWidth / 2 + 1 thick, which is 5 px when cornerWidth is 9, and is inset
        // by cornerWidth on both sides so it stays inside the corner marks.
        canvas.drawRect(rect.left + cornerWidth, lineTop, rect.right - cornerWidth, lineTop + cornerWidth / 2 + 1, paint);

        // Only the frame's area changes while the line moves.
        postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top, rect.right, rect.bottom);
    }
}
