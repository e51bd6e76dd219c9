/*
 * Shows a picture scaled to fit the view and lets the user drag a crop frame over it, then renders
 * the framed region back at the picture's own pixel size. layoutImage is the shared step: it works
 * out the fit scale, the drawn image rectangle and the draw matrix, and places a default frame
 * whenever the frame is empty. onDraw and getCroppedBitmap both call it first. Touch handling
 * chooses a drag mode on ACTION_DOWN and then either moves or resizes the frame on each
 * ACTION_MOVE, always keeping it inside the drawn picture. setImage and onSizeChanged empty the
 * frame so the next layout rebuilds it.
 */
package com.melvira.dealer.utils.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging near a corner resizes it (a square frame stays square). The area outside the frame
 * is dimmed.
 */
class CropView extends View {
    /**
     * When true, both the default frame and every corner resize keep the width equal to the
     * height.
     */
    private final boolean square;
    /**
     * A touch closer than this (24 dp, in pixels) to an edge line counts as near that edge. A
     * corner needs nearness to two edges, and it may lie inside or outside the frame.
     */
    private final float handleSize;
    /**
     * Floor for each side during a resize. The later cap to the room left before the picture edge
     * can still bring a side below it.
     */
    private final float minSize;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Path dimPath = new Path();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Where the picture is drawn, and the frame, both in view coordinates.
     */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private RotatedBitmap image;
    /**
     * View pixels per picture pixel, set by the last layoutImage. getCroppedBitmap divides by it
     * to get back to picture pixels.
     */
    private float scale = 1;

    /**
     * Drag modes chosen by hitTest on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
    private int dragMode = NONE;
    /**
     * Previous touch point, so a move applies only the step since the last event and not the
     * offset from the gesture start.
     */
    private float lastX, lastY;

    CropView(Context context, boolean square) {
        super(context);
        this.square = square;
        float density = getResources().getDisplayMetrics().density;
        handleSize = 24 * density;
        minSize = 48 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        // Black with alpha 136 of 255, so the picture outside the frame stays visible but darker.
        dimPaint.setColor(Color.argb(136, 0, 0, 0));
    }

    void setImage(RotatedBitmap image) {
        this.image = image;
        // An empty frame tells layoutImage to place a fresh default frame for the new picture.
        frame.setEmpty();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is in view coordinates, which no longer match after a size change, so it is
        // rebuilt on the next layout.
        frame.setEmpty();
    }

    private void layoutImage() {
        // Without a picture or a measured size the scale would be zero or undefined, so the
        // previous layout is kept.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = image.getDisplayWidth();
        float height = image.getDisplayHeight();
        // Fits the whole picture and centres it. For example, a 1000x500 picture in a 400x400 view
        // gives scale min(0.4, 0.8) = 0.4, a 400x200 image, left 0 and top 100.
        scale = Math.min(getWidth() / width, getHeight() / height);
        float left = (getWidth() - width * scale) / 2;
        float top = (getHeight() - height * scale) / 2;
        imageRect.set(left, top, left + width * scale, top + height * scale);
        // The picture's own matrix is applied first, then the fit scale, then the centring offset.
        // Post-concatenation keeps that order.
        drawMatrix.set(image.getMatrix());
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(left, top);
        if (frame.isEmpty()) {
            // Start with the largest centred frame covering four fifths of the picture.
            float frameWidth = imageRect.width() * 0.8f;
            float frameHeight = imageRect.height() * 0.8f;
            if (square) {
                // The smaller side wins, so a 400x200 image gives 320x160 and then a 160x160
                // frame.
                frameWidth = frameHeight = Math.min(frameWidth, frameHeight);
            }
            frame.set(imageRect.centerX() - frameWidth / 2, imageRect.centerY() - frameHeight / 2,
                    imageRect.centerX() + frameWidth / 2, imageRect.centerY() + frameHeight / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || image.getBitmap() == null) {
            return;
        }
        // Recomputed on every draw so the image rectangle and frame follow the current view size
        // before anything is painted.
        layoutImage();
        canvas.drawBitmap(image.getBitmap(), drawMatrix, bitmapPaint);
        dimPath.reset();
        // With even-odd filling, the area inside imageRect but outside the frame is filled and the
        // frame's interior is left clear.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(imageRect, Path.Direction.CW);
        dimPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        // Stroked after the dimming so the border is drawn at full brightness.
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes touches on while there is no picture.
        if (image == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame and away from any corner means the
                // rest of that gesture is not delivered here.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (dragMode != NONE) {
                    // A resize uses the absolute touch point, because the opposite corner is the
                    // fixed reference.
                    resizeFrame(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
        }
        return false;
    }

    /**
     * Corners are tested before the inside test, so a touch near a corner resizes even inside the
     * frame. When the frame is narrower than two handle sizes, the corners overlap and the order
     * left-top, right-top, left-bottom, right-bottom decides.
     */
    private int hitTest(float x, float y) {
        boolean nearLeft = Math.abs(x - frame.left) < handleSize;
        boolean nearRight = Math.abs(x - frame.right) < handleSize;
        boolean nearTop = Math.abs(y - frame.top) < handleSize;
        boolean nearBottom = Math.abs(y - frame.bottom) < handleSize;
        if (nearLeft && nearTop) return LEFT_TOP;
        if (nearRight && nearTop) return RIGHT_TOP;
        if (nearLeft && nearBottom) return LEFT_BOTTOM;
        if (nearRight && nearBottom) return RIGHT_BOTTOM;
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private void moveFrame(float dx, float dy) {
        // Limits the step so the frame stays inside the picture. For example, with frame.left 10
        // and imageRect.left 0, a drag of -30 becomes -10.
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /**
     * Moves the dragged corner to (x, y); the opposite corner stays put.
     */
    private void resizeFrame(float x, float y) {
        boolean left = dragMode == LEFT_TOP || dragMode == LEFT_BOTTOM;
        boolean top = dragMode == LEFT_TOP || dragMode == RIGHT_TOP;
        // The corner opposite the dragged one is the anchor and keeps its position.
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        // The touch point is first pulled back inside the picture, so dragging past its edge stops
        // at the edge.
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        float width = Math.max(minSize, Math.abs(anchorX - x));
        float height = Math.max(minSize, Math.abs(anchorY - y));
        if (square) {
            // For a square frame, the side is the larger of the two drag extents, but no more than
            // the smaller room from the anchor to the picture edge in either direction.
            float side = Math.min(Math.max(width, height),
                    Math.min(left ? anchorX - imageRect.left : imageRect.right - anchorX,
                            top ? anchorY - imageRect.top : imageRect.bottom - anchorY));
            width = height = side;
        }
        // Caps each side at the room between the anchor and the picture edge on the dragged side.
        width = Math.min(width, left ? anchorX - imageRect.left : imageRect.right - anchorX);
        height = Math.min(height, top ? anchorY - imageRect.top : imageRect.bottom - anchorY);
        // The frame grows away from the anchor: leftwards for a left corner and upwards for a top
        // corner.
        frame.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }

    /**
     * The framed part of the picture at its own resolution, turned upright.
     */
    Bitmap getCroppedBitmap() {
        if (image == null || image.getBitmap() == null) {
            return null;
        }
        layoutImage();
        // Converts view coordinates to picture pixels by removing the image offset and dividing by
        // the scale. For example, 40 px in from the image edge at scale 0.4 gives 100.
        int left = Math.round((frame.left - imageRect.left) / scale);
        int top = Math.round((frame.top - imageRect.top) / scale);
        int width = Math.round(frame.width() / scale);
        int height = Math.round(frame.height() / scale);
        // Rounding can run one pixel past the picture's right or bottom edge, so the size is
        // capped there. It is kept at least 1, because createBitmap needs a positive size.
        width = Math.max(1, Math.min(width, image.getDisplayWidth() - left));
        height = Math.max(1, Math.min(height, image.getDisplayHeight() - top));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The picture's own matrix comes first and then a shift by the crop origin, so the framed
        // region lands at (0,0) and the canvas clips the rest.
        Matrix matrix = new Matrix(image.getMatrix());
        matrix.postTranslate(-left, -top);
        canvas.drawBitmap(image.getBitmap(), matrix, bitmapPaint);
        return result;
    }
}
