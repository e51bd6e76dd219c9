package com.zenvidex.imlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.imlib.R;
import com.zenvidex.imlib.util.CommonUtil;

import java.util.ArrayList;

/**
 * Shows a horizontal row of round dots marking the current page. setCount builds the dots with the
 * first one highlighted, and setSelected moves the highlight by turning the old dot gray and the
 * new one white. setCount must run before setSelected, since only setCount creates the dots list.
 */
public class IndicatorView extends LinearLayout {
    private int dotSize = 6; // dp
    private int dotMargin = 15; // dp
    private int dotSizePx;
    private int dotMarginPx;
    private ArrayList<View> dots;
    private Context context;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        dotSizePx = CommonUtil.dp2px(context, dotSize);
        dotMarginPx = CommonUtil.dp2px(context, dotMargin);
    }

    public void setCount(int count) {
        dots = new ArrayList<View>();
        removeAllViews();
        // Dots are dotSizePx square, with dotMarginPx before every dot but the first, so n dots
        // span n * 6 dp + (n - 1) * 15 dp; 3 dots take 48 dp.
        for (int i = 0; i < count; i++) {
            View v = new View(context);
            LayoutParams params = new LayoutParams(dotSizePx, dotSizePx);
            if (i != 0) {
                params.leftMargin = dotMarginPx;
            }
            v.setLayoutParams(params);
            if (i == 0) {
                v.setBackgroundResource(R.drawable.bg_circle_white);
            } else {
                v.setBackgroundResource(R.drawable.bg_circle_gary);
            }
            dots.add(v);
            addView(v);
        }
    }

    public void setSelected(int oldPosition, int newPosition) {
        // A negative position or equal positions reset the selection to dot 0: (-1, 2) becomes (0,
        // 0), and dot 0 ends white because the new dot is painted last. Both positions must be
        // below the count.
        if (oldPosition < 0 || newPosition < 0 || newPosition == oldPosition) {
            if (oldPosition < 0) {
                oldPosition = 0;
            }
            newPosition = 0;
        }
        View oldV = dots.get(oldPosition);
        View newV = dots.get(newPosition);
        oldV.setBackgroundResource(R.drawable.bg_circle_gary);
        newV.setBackgroundResource(R.drawable.bg_circle_white);
    }

}
