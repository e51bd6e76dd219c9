/*
 * A numeric EditText capped at six characters that draws its own row of boxes instead of its text.
 * onMeasure sizes one row of six square cells. onDraw outlines them and puts a filled dot in each
 * cell that holds a digit. onTextChanged redraws on every edit and passes the full text to the
 * listener when an insertion brings it to six characters.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 支付密码输入框: six boxes that fill with a dot per digit typed. The listener gets the password
 * once the sixth digit is in.
 */
public class PasswordInputView extends EditText {
    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private PasswordInputListener finishListener;

    public interface PasswordInputListener {
        void onPasswordInput(String password);
    }

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Because of this filter, text.length() == LENGTH in onTextChanged means every box is
        // filled.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.WHITE);
    }

    public void setOnFinishListener(PasswordInputListener listener) {
        this.finishListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each box is at most 45dp square; when the parent sets no width bound, the row is six of
        // these wide, e.g. 270dp.
        int boxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = boxSize * LENGTH;
        }
        // The wanted height is one box, shrunk for narrow widths: at density 2 a box is 90px, but
        // a 240px width gives min(90, 240 / 6) = 40px.
        setMeasuredDimension(width, resolveSize(Math.min(boxSize, width / LENGTH), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The typed text itself is never drawn, only the boxes and dots.
        float half = borderPaint.getStrokeWidth() / 2;
        // Half the stroke width is inset on every side so the outer border is not clipped at the
        // view's edges.
        float boxWidth = (getWidth() - 2 * half) / LENGTH;
        float height = getHeight() - 2 * half;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            float x = half + boxWidth * i;
            canvas.drawLine(x, half, x, half + height, borderPaint);
        }
        // The dot radius is one eighth of the smaller cell side, so dots scale with the boxes.
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(half + boxWidth * i + boxWidth / 2, half + height / 2, radius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Requiring lengthAfter > 0 keeps edits that only remove characters from firing the
        // callback.
        if (text.length() == LENGTH && lengthAfter > 0 && finishListener != null) {
            finishListener.onPasswordInput(text.toString());
        }
    }
}
