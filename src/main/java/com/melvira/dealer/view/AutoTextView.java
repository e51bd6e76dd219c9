/*
 * TextView that measures, wraps and draws its text itself through the inner AdaptableLayout, which
 * breaks lines by per-character widths and draws up to the line limit, ending a cut-off last line
 * with "...". The layout is built lazily once a measured width exists. Text and max-line changes
 * set textChanged, and onDraw pushes them into the layout. In spannable mode, leading placeholder
 * characters on the first line are drawn transparent to leave room for an indent or a drawable.
 */
package com.melvira.dealer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;

public class AutoTextView extends TextView {
    public AutoTextView(Context context) {
        super(context);
        addLayoutListener();
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLayoutListener();

    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addLayoutListener();
    }

    /**
     * The listener removes itself after the first layout with a nonzero width and requests another
     * layout, so measureHeight runs again once getAdaptableText can build with a real width; the
     * two remove calls are the API 16+ and the older method names.
     */
    private void addLayoutListener() {
        /** 监听getWidth()等于0时，重新onMeasure */
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int w = getWidth();
                        if (w > 0) {
                            if (Build.VERSION.SDK_INT >= 16)
                                getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            else
                                getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            requestLayout();
                        }
                    }
                });
    }

    /**
     * Set by any text or max-lines change and cleared by onDraw after it syncs the layout.
     */
    boolean textChanged = false;

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textChanged = true;
    }

    @Override
    public int getLineCount() {
        // Gives the AdaptableLayout line count, not the framework's; 0 before a measured width
        // exists.
        AdaptableLayout at = getAdaptableText();
        return (null == at) ? 0 : at.getLineCount();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        textChanged = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called, so the size comes only from the two helpers below.
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // With no exact width, the width is the single-line text width plus horizontal
            // padding, capped under AT_MOST; e.g. text 300 px, padding 10+10 and AT_MOST 250 give
            // 250.
            String text = getText().toString();
            int len = (int) getPaint().measureText(text);
            result = len + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @SuppressLint("NewApi")
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            String text = getText().toString();
            if (TextUtils.isEmpty(text)) {
                result = 0;
            } else {
                // Rewraps here when the text differs, so the line count below is current even
                // before onDraw runs.
                AdaptableLayout at = getAdaptableText();
                if ((null != at) && !at.getText().equals(text)) {
                    at.setText(text);
                }
                int lineCount = getLineCount(); // 实际行数
                result = Math.min(getMaxLines(), lineCount) * getLineHeight();
            }
        }

        return result;
    }

    private boolean spannable;
    /**
     * setIndentedText and setSpannableText switch spannable mode on; setSpannable only stores the
     * flag.
     */
    private int indentCount;

    public void setSpannable(boolean spannable) {
        this.spannable = spannable;
    }

    public void setIndentedText(String text, int indentCount) {
        super.setText(text);
        spannable = true;
        this.indentCount = indentCount;
    }

    public void setSpannableText(String text) {
        super.setText(text);
        spannable = true;
    }

    private String prefix = "";

    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {
        AdaptableLayout at = getAdaptableText();
        // Nothing is drawn before a measured width exists; super.onDraw is never called, so the
        // framework's own text drawing is not used.
        if (null == at)
            return;
        if (textChanged) {
            textChanged = false;
            String ts = getText().toString();
            int maxlines = getMaxLines();
            // Only a different string causes a rewrap, since setText reruns layoutLines; max lines
            // affects only draw.
            if (!at.getText().equals(ts)) {
                at.setText(ts);
            }
            if (at.getMaxLines() != maxlines) {
                at.setMaxLines(maxlines);
            }
        }
        at.draw(canvas);
    }

    @SuppressLint("NewApi")
    private AdaptableLayout getAdaptableText() {
        if (null == adaptableText) {
            // The layout is built once, so the width and padding captured here are used by every
            // later wrap.
            int maxWidth = getMeasuredWidth();
            if (maxWidth <= 0)
                return null;
            TextPaint paint = getPaint();
            // The view's own TextPaint is given the current text colour; draw changes its colour
            // per character in spannable mode.
            paint.setColor(getCurrentTextColor());
            paint.drawableState = getDrawableState();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int lineHeight = getLineHeight();
            String ts = getText().toString();
            int limit = maxWidth - paddingLeft - paddingRight;
            adaptableText = new AdaptableLayout(ts, paint, limit, lineHeight);
            adaptableText.setMaxLines(getMaxLines());
        }
        return adaptableText;
    }

    AdaptableLayout adaptableText;

    private class AdaptableLayout {
        /**
         * lineLimit is the max-lines value used by draw; placeholderCount is how many leading
         * characters draw hides.
         */
        ArrayList<String> lines = new ArrayList<String>();
        private String text;
        int maxWidth;
        int lineHeight;
        private TextPaint paint;
        int lineLimit;
        int placeholderCount;

        public AdaptableLayout(String text, TextPaint paint, int lineLimit,
                               int lineHeight) {
            super();
            this.lineHeight = lineHeight;
            this.maxWidth = lineLimit;
            this.paint = paint;
            this.text = text;
            layoutLines();
        }

        private void layoutLines() {
            // Without a positive width or line height the old lines are kept, as clear is skipped.
            if ((maxWidth <= 0) || (lineHeight <= 0))
                return;

            lines.clear();
            String text = this.text;

            // Prepends indentCount placeholder characters plus enough "1"s to cover drawableWidth.
            // E.g. drawableWidth 20 with "1" 6 px wide: four are added (6, 12, 18, 24) and
            // the placeholder count is indentCount plus 4.
            if (spannable) {
                StringBuilder sb = new StringBuilder();
                float[] widths = new float[1];
                for (int i = 0; i < indentCount; i++) {
                    sb.append("缩");
                }
                float textWidth = 0;
                int i = 0;
                while (textWidth < drawableWidth) {
                    sb.append("1");
                    paint.getTextWidths("1", widths);
                    textWidth += widths[0];
                    i++;
                }

                placeholderCount = indentCount + i;
                // The local text gets the placeholders, so the stored text used in getText
                // comparisons stays without them.
                text = prefix + sb.toString() + text;
            }

            int accWidth = 0;
            int start = 0;
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                float[] widths = new float[1];
                String sh = String.valueOf(ch);
                paint.getTextWidths(sh, widths);
                if (ch == '\n') {
                    lines.add(text.substring(start, i));
                    start = i + 1;
                    accWidth = 0;
                } else {
                    // Each character width is rounded up. On overflow the line ends before this
                    // character unless it is first on the line, and i-- measures it again at the
                    // start of the next line. A '\n' ends a line and is dropped. Empty text gives
                    // no lines.
                    accWidth += (int) Math.ceil(widths[0]);
                    if ((accWidth > maxWidth) && (i > start)) {
                        lines.add(text.substring(start, i));
                        start = i;
                        i--;
                        accWidth = 0;
                    } else {
                        // The last line is added only on reaching the final character without
                        // overflow; text ending in '\n' leaves no empty last line.
                        if (i == (text.length() - 1)) {
                            String lastLine = text.substring(start, text.length());
                            if (!TextUtils.isEmpty(lastLine)) {
                                lines.add(lastLine);
                            }
                        }
                    }
                }
            }
        }

        public void draw(Canvas canvas) {
            // A lineLimit of 0 or less, or above the line count, draws all lines.
            int count = ((lineLimit <= 0) || (lineLimit > lines.size())) ? lines
                    .size() : lineLimit;
            for (int i = 0; i < count; i++) {
                String s = lines.get(i);
                // The last drawn line loses its final three characters to "..." only when more
                // lines remain; e.g. "abcdefg" becomes "abcd...", and a line of three or fewer
                // becomes "...".
                if ((i == (count - 1)) && (i < (lines.size() - 1)))
                    s = s.substring(0, Math.max(0, s.length() - 3)) + "...";
                if (spannable) {
                    // Only the first line holds the placeholders, so only it is drawn one
                    // character at a time, with the first placeholderCount plus prefix-length
                    // characters in transparent paint.
                    if (i == 0) {
                        float[] widths = new float[1];
                        float x = getPaddingLeft();
                        for (int ci = 0; ci < s.length(); ci++) {
                            char ch = s.charAt(ci);
                            if (ci < (placeholderCount + prefix.length())) {
                                paint.setColor(Color.TRANSPARENT);
                            } else {
                                paint.setColor(getCurrentTextColor());
                            }
                            canvas.drawText(ch + "", x,
                                    getPaddingTop() + paint.getTextSize()
                                            + (lineHeight * i), paint);
                            paint.getTextWidths(ch + "", widths);
                            x += widths[0];
                        }
                    } else {
                        canvas.drawText(s, getPaddingLeft(), getPaddingTop()
                                + paint.getTextSize() + (lineHeight * i), paint);
                    }
                } else {
                    canvas.drawText(s, getPaddingLeft(), getPaddingTop()
                            + paint.getTextSize() + (lineHeight * i), paint);
                }
            }
        }

        public void setText(String ts) {
            text = ts;
            layoutLines();
        }

        public String getText() {
            return text;
        }

        public void setMaxLines(int maxLines) {
            lineLimit = maxLines;
        }

        public int getMaxLines() {
            return lineLimit;
        }

        public int getLineCount() {
            return lines.size();
        }
    }

    /**
     * In spannable mode, the number of "1" placeholders layoutLines adds is set by this width; 0
     * adds none.
     */
    private int drawableWidth;

    public void setDrawableWidth(int width) {
        this.drawableWidth = width;
    }
}
