/*
 * TextView that hard-wraps its own text. When both measure specs are exact and the view already
 * has a size, it inserts newlines so that no line is wider than the space inside the padding, then
 * measures as usual.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {
    private boolean autoSplitEnabled = true;

    public void setAutoSplitEnabled(boolean enabled) {
        this.autoSplitEnabled = enabled;
    }

    public AutoSplitTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY
                && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            // getWidth is 0 until a first layout pass, so the first measure skips splitting.
            // Because setText stores the wrapped text, later passes split text that already holds
            // the inserted breaks.
            if (getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {
                String result = splitText(this);
                if (!TextUtils.isEmpty(result)) {
                    setText(result);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String splitText(TextView tv) {
        String rawText = tv.getText().toString();
        Paint tvPaint = tv.getPaint();
        float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // Carriage returns are dropped and each original line is handled on its own; a newline is
        // added after every piece.
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // A character that starts a line is kept even if it is wider than the view, so
                    // the loop cannot stall. Otherwise an overflow adds a newline, and --cnt makes
                    // the loop read the same character again on the new line; e.g. at width 25
                    // with characters 10 wide, two fit and the third starts a new line.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Reached only when rawText does not end in a newline; otherwise the final added
            // newline stays, because split drops the trailing empty piece.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }
}
