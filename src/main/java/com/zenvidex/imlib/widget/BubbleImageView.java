/*
 * Displays its image clipped into a speech-bubble shape with an arrow, drawn by BubbleDrawable.
 * The arrow size, corner angle, arrow position and side come from the BubbleView XML attributes.
 * Every image setter stores the source drawable, rebuilds the bubble for the current size and
 * hands it to ImageView. onSizeChanged and onLayout rebuild it again once real dimensions exist.
 * Building turns the source into a bitmap through drawableToBitmap, and onDraw paints only the
 * bubble.
 */
package com.zenvidex.imlib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.zenvidex.imlib.R;

/**
 * 带气泡的ImageView
 */
public class BubbleImageView  extends ImageView {
    private BubbleDrawable bubbleDrawable;
    private Bitmap bitmap;
    private Drawable drawable;

    private float arrowWidth;
    private float arrowHeight;
    private float angle;
    private float arrowPosition;
    private BubbleDrawable.ArrowLocation arrowLocation;

    public BubbleImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Without an AttributeSet, the arrow fields keep their Java defaults (0 and a null
     * arrowLocation) and reach the Builder unchanged. With one, each missing attribute falls back
     * to the Builder's DEFAULT_ constant, and getDimension converts dp or sp values to pixels,
     * including angle.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);

            arrowWidth = typedArray.getDimension(R.styleable.BubbleView_arrowWidth, BubbleDrawable.Builder.DEFAULT_ARROW_WIDTH);
            arrowHeight = typedArray.getDimension(R.styleable.BubbleView_arrowHeight, BubbleDrawable.Builder.DEFAULT_ARROW_HEIGHT);
            angle = typedArray.getDimension(R.styleable.BubbleView_angle, BubbleDrawable.Builder.DEFAULT_ANGLE);
            arrowPosition = typedArray.getDimension(R.styleable.BubbleView_arrowPosition, BubbleDrawable.Builder.DEFAULT_ARROW_POSITION);
            // An absent arrowLocation attribute reads as 0 before fromInt maps it.
            arrowLocation = BubbleDrawable.ArrowLocation.fromInt(typedArray.getInt(R.styleable.BubbleView_arrowLocation, 0));

            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ImageView的尺寸为零的时候，宽或高取有效的值
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // When one side measures zero, the view becomes a square on the other side: 0 x 120
        // becomes 120 x 120. If both are zero, nothing changes.
        if (width <= 0 && height > 0) {
            setMeasuredDimension(height, height);
        }
        if (height <= 0 && width > 0) {
            setMeasuredDimension(width, width);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds for the new size only when both sides are positive.
        if (w > 0 && h > 0) {
            updateBubbleSize(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout pass, not only when changed is true, so each pass allocates a
        // new BubbleDrawable and, for sources that are not BitmapDrawable, a new bitmap.
        updateBubble();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called: the view shows only bubbleDrawable, drawn after shifting the
        // canvas by the left and top padding, so nothing appears until a bubble has been built.
        int count = canvas.getSaveCount();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (bubbleDrawable != null) {
            bubbleDrawable.draw(canvas);
        }
        canvas.restoreToCount(count);
    }

    private void buildBubble(int left, int right, int top, int bottom) {
        // An empty or inverted rectangle leaves the previous bubble in place. The bitmap is
        // regenerated from drawable when one is set; otherwise the last bitmap is reused.
        if (right > left && bottom > top) {
            RectF bounds = new RectF(left, top, right, bottom);
            if (drawable != null) {
                bitmap = createSquareBitmap(drawable);
            }
            bubbleDrawable = new BubbleDrawable.Builder()
                    .rect(bounds)
                    .arrowLocation(arrowLocation)
                    .angle(angle)
                    .arrowHeight(arrowHeight)
                    .arrowWidth(arrowWidth)
                    .bubbleType(BubbleDrawable.BubbleType.BITMAP)
                    .arrowPosition(arrowPosition)
                    .bubbleBitmap(bitmap)
                    .build();
        }
    }

    private void updateBubbleSize(int w, int h) {
        buildBubble(getPaddingLeft(), w - getPaddingRight(), getPaddingTop(), h - getPaddingBottom());
    }

    private void updateBubble() {
        int w = getWidth();
        int h = getHeight();
        // When only the width is known, the height follows the drawable's aspect ratio: width 200
        // with an intrinsic 100 x 50 drawable gives h = 200 * 50 / 100 = 100. getIntrinsicWidth
        // returns -1 when there is no intrinsic size, so such drawables are skipped.
        if (w > 0 && h <= 0 && drawable != null) {
            if (drawable.getIntrinsicWidth() >= 0) {
                h = w * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            }
        }
        // The same rule in the other direction derives the width from a known height.
        if (h > 0 && w <= 0 && drawable != null) {
            if (drawable.getIntrinsicHeight() >= 0) {
                w = h * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            }
        }
        // If a side is still non-positive here, the padded rectangle is empty and buildBubble
        // leaves the bubble unchanged.
        updateBubbleSize(w, h);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored and the previous image stays. Before the first layout,
        // bubbleDrawable may be null or sized for an older image; onLayout rebuilds it later.
        if (bm != null) {
            bitmap = bm;
            drawable = new BitmapDrawable(getResources(), bm);
            updateBubble();
            super.setImageDrawable(bubbleDrawable);
        }
    }

    @Override
    public void setImageDrawable(Drawable dr) {
        if (dr != null) {
            drawable = dr;
            updateBubble();
            super.setImageDrawable(bubbleDrawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Resource id 0 makes getDrawableRes throw IllegalArgumentException instead of clearing
        // the image.
        this.setImageDrawable(getDrawableRes(resId));
    }

    private Drawable getDrawableRes(int drawableRes) {
        if (drawableRes == 0) {
            throw new IllegalArgumentException("getDrawable res can not be zero");
        } else {
            Resources resources = getContext().getResources();
            return resources.getDrawable(drawableRes);
        }
    }

    /**
     * 将drawable转化为以控件宽度为边长的bitmap
     */
    private Bitmap createSquareBitmap(Drawable source) {
        // Uses the view's width for both sides; while the width is 0, drawableToBitmap falls back
        // to a 25 dp square.
        return drawableToBitmap(
                getContext(), source, getWidth(), getWidth(), 25);
    }

    /**
     * 将Drawable转化为指定尺寸bitmap
     *
     * @param context         上下文
     * @param drawable        drawable
     * @param width           bitmap的宽
     * @param height          bitmap的高
     * @param defSizeDpValue  默认的尺寸，当传入的宽或高非法时，使用默认值
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable,
                                          int width, int height, int defSizeDpValue) {
        Bitmap bitmap = null;
        if (drawable != null) {
            // A BitmapDrawable yields its own bitmap at its own size, ignoring width and height.
            // Any other drawable is drawn onto a new ARGB_8888 bitmap.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap target;
                    if (width > 0 && height > 0) {
                        target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    } else {
                        // If either requested side is non-positive, both sides switch to
                        // defSizeDpValue converted to pixels.
                        target = Bitmap.createBitmap(dp2px(context, defSizeDpValue),
                                dp2px(context, defSizeDpValue), Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(target);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = target;
                } catch (OutOfMemoryError oom) {
                    // 内存不够时直接返回null，外层调用方法需要做容错检查
                }
            }
        }
        // Null when drawable is null or the allocation ran out of memory.
        return bitmap;
    }

    /**
     * 将dp转化为px
     *
     * @param context  上下文
     * @param dipValue dp的值
     * @return 转换后的px值
     */
    public static int dp2px(Context context, int dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyDimension scales by the screen density and the cast truncates: 25 dp at density 1.5
        // is 37.5, returned as 37.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
