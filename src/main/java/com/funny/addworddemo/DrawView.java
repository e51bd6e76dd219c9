package com.funny.addworddemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.funny.addworddemo.util.LogUtil;
import com.funny.addworddemo.view.AddWordFrame;

/**
 * The lamp designer's canvas: the scene is its background, each placed picture an
 * {@link AddWordFrame} child. A tap selects the picture under the finger (or clears the selection),
 * dragging moves the selected picture, two fingers resize it, its delete mark removes it and a
 * double tap is reported to the {@link OnWordFrameDoubleClickListener}.
 */
public class DrawView extends FrameLayout {
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 4f;

    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();
    private OnWordFrameDoubleClickListener doubleClickListener;
    private AddWordFrame selectedFrame;
    private float lastX, lastY;
    private float startSpan;
    private float startScale;
    private boolean scaling;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                AddWordFrame frame = findFrameAt(e.getX(), e.getY());
                if (frame != null && doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(frame);
                }
                return frame != null;
            }
        });
    }

    public void setOnWordFrameDoubleClickListener(OnWordFrameDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    /**
     * Places the picture in the middle, at most a third of the canvas wide and high, and selects
     * it.
     */
    public void addWordFrame(Bitmap bitmap, String skuId, String goodsId) {
        if (bitmap == null) {
            return;
        }
        final AddWordFrame frame = new AddWordFrame(getContext(), bitmap, skuId, goodsId);
        int inset = (int) (2 * frame.getDeleteRadius());
        int maxWidth = getWidth() > 0 ? getWidth() / 3 : bitmap.getWidth();
        int maxHeight = getHeight() > 0 ? getHeight() / 3 : bitmap.getHeight();
        float fit = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        final int width = Math.round(bitmap.getWidth() * fit) + inset;
        final int height = Math.round(bitmap.getHeight() * fit) + inset;
        addView(frame, new LayoutParams(width, height));
        // Before the first layout the canvas size is unknown; the frame is centred once it is.
        post(new Runnable() {
            @Override
            public void run() {
                frame.setTranslationX((getWidth() - width) / 2f);
                frame.setTranslationY((getHeight() - height) / 2f);
            }
        });
        select(frame);
        LogUtil.log("addWordFrame sku=" + skuId + " goods=" + goodsId);
    }

    private void select(AddWordFrame frame) {
        if (selectedFrame != null) {
            selectedFrame.setSelected(false);
        }
        selectedFrame = frame;
        if (frame != null) {
            frame.setSelected(true);
            frame.bringToFront();
        }
    }

    /**
     * The topmost frame under the point, or null.
     */
    private AddWordFrame findFrameAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(hitRect);
            if (child instanceof AddWordFrame && hitRect.contains((int) x, (int) y)) {
                return (AddWordFrame) child;
            }
        }
        return null;
    }

    private boolean onDeleteMark(AddWordFrame frame, float x, float y) {
        frame.getHitRect(hitRect);
        float radius = frame.getDeleteRadius() * frame.getScaleX();
        // The mark sits on the picture's corner, one radius inside the frame's top right corner.
        float cx = hitRect.right - radius;
        float cy = hitRect.top + radius;
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (selectedFrame != null && onDeleteMark(selectedFrame, x, y)) {
                    removeView(selectedFrame);
                    selectedFrame = null;
                    return true;
                }
                select(findFrameAt(x, y));
                lastX = x;
                lastY = y;
                scaling = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selectedFrame != null && event.getPointerCount() == 2) {
                    startSpan = span(event);
                    startScale = selectedFrame.getScaleX();
                    scaling = startSpan > 0;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedFrame == null) {
                    return true;
                }
                if (scaling && event.getPointerCount() >= 2) {
                    float scale = startScale * span(event) / startSpan;
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                    selectedFrame.setScaleX(scale);
                    selectedFrame.setScaleY(scale);
                } else if (!scaling) {
                    selectedFrame.setTranslationX(selectedFrame.getTranslationX() + x - lastX);
                    selectedFrame.setTranslationY(selectedFrame.getTranslationY() + y - lastY);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Back to dragging only after every finger is up, so the picture does not jump.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scaling = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
