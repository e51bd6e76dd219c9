package com.melvira.dealer.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;

/**
 * 标题栏: back arrow on the left, a close button beside it (hidden until asked for), the title in
 * the middle and an optional text and icon on the right. Title, right text, right icon and the
 * back arrow come from the TopBarView attributes.
 */
public class TopBarView extends RelativeLayout implements View.OnClickListener {
    private ImageView leftIv;
    private ImageView closeIv;
    private TextView titleTv;
    private TextView rightTv;
    private ImageView rightIv;

    private TopBarRightClickListener rightClickListener;

    public interface TopBarRightClickListener {
        void onTopBarRightTvClick(View view);

        /**
         * Called before the host goes back; the back arrow closes the screen either way.
         */
        default void onTopBarLeftClick() {
        }
    }

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.top_bar_view_layout, this);
        leftIv = (ImageView) findViewById(R.id.top_bar_left_iv);
        closeIv = (ImageView) findViewById(R.id.go_back_iv);
        titleTv = (TextView) findViewById(R.id.top_bar_title_name_tv);
        rightTv = (TextView) findViewById(R.id.top_bar_right_tv);
        rightIv = (ImageView) findViewById(R.id.top_bar_right_iv);
        leftIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
        String title = ta.getString(R.styleable.TopBarView_tbv_title);
        String rightText = ta.getString(R.styleable.TopBarView_tbv_rightText);
        Drawable rightIcon = ta.getDrawable(R.styleable.TopBarView_tbv_rightIcon);
        boolean showBack = ta.getBoolean(R.styleable.TopBarView_tbv_showBack, true);
        ta.recycle();

        titleTv.setText(title);
        // The right text and icon show only when the layout gives them.
        rightTv.setText(rightText);
        rightTv.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        rightIv.setImageDrawable(rightIcon);
        rightIv.setVisibility(rightIcon == null ? GONE : VISIBLE);
        leftIv.setVisibility(showBack ? VISIBLE : INVISIBLE);
        closeIv.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == leftIv) {
            if (rightClickListener != null) {
                rightClickListener.onTopBarLeftClick();
            }
            // BaseActivity.goBack is where screens put their own back handling.
            Context context = getContext();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).goBack(v);
            } else if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (v == closeIv && rightClickListener == null) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (rightClickListener != null) {
            // The close button, the right text and the right icon all report here; the view's id
            // tells them apart.
            rightClickListener.onTopBarRightTvClick(v);
        }
    }

    public void setOnTopBarRightClickListener(TopBarRightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void setRightText(CharSequence text) {
        rightTv.setText(text);
    }

    public void setRightTextColor(int color) {
        rightTv.setTextColor(color);
    }

    /**
     * A disabled right side ignores taps and is drawn in its disabled state.
     */
    public void setRightClickable(boolean clickable) {
        rightTv.setEnabled(clickable);
        rightTv.setClickable(clickable);
        rightIv.setEnabled(clickable);
        rightIv.setClickable(clickable);
    }

    /**
     * Shows or hides the whole right side, text and icon alike.
     */
    public void showRight(boolean show) {
        rightTv.setVisibility(show ? VISIBLE : GONE);
        rightIv.setVisibility(show && rightIv.getDrawable() != null ? VISIBLE : GONE);
    }

    public void showRightTv(boolean show) {
        rightTv.setVisibility(show ? VISIBLE : GONE);
    }

    public void showCloseButton(boolean show) {
        closeIv.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * While the page inside can go back, the back arrow steps back through it and the close button
     * beside it leaves the screen at once.
     */
    public void setCanGoBack(boolean canGoBack) {
        showCloseButton(canGoBack);
    }

    /**
     * The bar is also used inside a tab of the main screen, where there is nothing to go back to.
     */
    public void setInActivity(boolean inActivity) {
        leftIv.setVisibility(inActivity ? VISIBLE : INVISIBLE);
    }
}
