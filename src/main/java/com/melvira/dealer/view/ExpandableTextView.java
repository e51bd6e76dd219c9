/*
 * Limits long text to COLLAPSED_LINES lines and adds a toggle only when the text is actually
 * longer. setText marks that the next measure must check the line count. onMeasure then measures
 * once with no line limit to count the lines, and measures again with the limit if the text is
 * collapsed. onClick flips the collapsed state, which survives later setText calls, and relies on
 * an ordinary measure to apply the new limit.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

/**
 * Long text shown as its first lines with a "展开" toggle below; the toggle shows the whole text
 * and then reads "收起". The text and toggle views are the children expandable_text and
 * expand_collapse given in the layout; missing ones are created here.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private static final String TEXT_EXPAND = "展开";
    private static final String TEXT_COLLAPSE = "收起";

    private TextView contentView;
    private TextView toggleView;
    /**
     * Kept across setText, so new text opens in whichever state the user last chose.
     */
    private boolean collapsed = true;
    /**
     * Set only by setText; it tells onMeasure to recount lines. Toggling does not set it, because
     * the line count has not changed.
     */
    private boolean relayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        // findViews runs from both onFinishInflate and setText, so this guard does the lookup only
        // once.
        if (contentView != null) {
            return;
        }
        contentView = (TextView) findViewById(R.id.expandable_text);
        if (contentView == null) {
            contentView = new TextView(getContext());
            // Inserted at index 0 so the text stays above a toggle that came from the layout.
            addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        toggleView = (TextView) findViewById(R.id.expand_collapse);
        if (toggleView == null) {
            toggleView = new TextView(getContext());
            addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        toggleView.setOnClickListener(this);
        // Hidden until a measure finds more lines than the collapsed limit.
        toggleView.setVisibility(GONE);
    }

    public void setText(CharSequence text) {
        findViews();
        relayout = true;
        contentView.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        toggleView.setText(collapsed ? TEXT_EXPAND : TEXT_COLLAPSE);
        // No relayout is flagged here, so the next onMeasure takes the plain path and only applies
        // this max-lines value.
        contentView.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout || getVisibility() == GONE || contentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Cleared first so the measure passes below, and any requestLayout they cause, do not
        // recount.
        relayout = false;
        // Measure the full text first to learn whether it is longer than the collapsed lines.
        toggleView.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text keeps the toggle hidden, and the unlimited first measure stands.
        if (contentView.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        toggleView.setVisibility(VISIBLE);
        toggleView.setText(collapsed ? TEXT_EXPAND : TEXT_COLLAPSE);
        if (collapsed) {
            contentView.setMaxLines(COLLAPSED_LINES);
        }
        // Measured again because the toggle's visibility and the line limit changed the children's
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
