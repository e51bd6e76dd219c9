/*
 * Inflates a five-tab order status bar and keeps one tab highlighted at a time. Each tab row sends
 * its clicks to onClick, which calls updateTabs to show that row's indicator and color its label,
 * then passes the clicked row to the listener if one is set. setCurrentItem picks a tab by index
 * by simulating a click on its row, so programmatic selection takes the same path and also
 * notifies the listener. The constructor selects the first row while listener is still null, so
 * that first selection reaches no listener.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

/**
 * 订单顶部栏 全部 待付款 待配送 代配送 待评价
 */
public class OrderTitleBar extends LinearLayout implements View.OnClickListener {

    private View waitPayView;
    private View waitShipView;
    private View waitDeliveryView;
    private View waitCommentView;
    private View allView;
    private OnOrderTitleClickListener listener;
    private TextView allTextView;
    private TextView waitPayTextView;
    private TextView waitDeliveryTextView;
    private TextView waitShipTextView;
    private TextView waitCommentTextView;

    public OrderTitleBar(Context context) {
        this(context, null);
    }

    public OrderTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the rows to the bar, so the findViewById lookups in
        // initViews resolve against it; initViews has to run after this.
        LayoutInflater.from(context).inflate(R.layout.order_title_bar_layout, this);
        initViews();
    }

    private void initViews() {

        // All five rows share this bar as their click listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.order_all_ll).setOnClickListener(this);
        findViewById(R.id.order_wait_pay_ll).setOnClickListener(this);
        findViewById(R.id.order_wait_ship_ll).setOnClickListener(this);
        findViewById(R.id.order_wait_delivery_ll).setOnClickListener(this);
        findViewById(R.id.order_wait_comment_ll).setOnClickListener(this);

        // updateTabs switches these indicators between VISIBLE and INVISIBLE; INVISIBLE keeps each
        // one's space, so the row widths do not shift when the selection moves.
        allView = findViewById(R.id.order_all_view);
        waitPayView = findViewById(R.id.order_wait_pay_view);
        waitShipView = findViewById(R.id.order_wait_ship_view);
        waitDeliveryView = findViewById(R.id.order_wait_delivery_view);
        waitCommentView = findViewById(R.id.order_wait_comment_view);

        allTextView = (TextView) findViewById(R.id.order_all_tv);
        waitPayTextView = (TextView) findViewById(R.id.order_wait_pay_tv);
        waitShipTextView = (TextView) findViewById(R.id.order_wait_ship_tv);
        waitDeliveryTextView = (TextView) findViewById(R.id.order_wait_delivery_tv);
        waitCommentTextView = (TextView) findViewById(R.id.order_wait_comment_tv);

        // The fields above must already be assigned, because this click runs updateTabs on them.
        findViewById(R.id.order_all_ll).performClick();
    }

    /**
     * Index 0 to 4 maps to the rows in the order all, pay, ship, delivery, comment; for example, 2
     * clicks order_wait_ship_ll. Any other index matches no case and leaves the selection as it
     * was.
     */
    public void setCurrentItem(int position) {
        switch (position) {
            case 0:
                findViewById(R.id.order_all_ll).performClick();
                break;
            case 1:
                findViewById(R.id.order_wait_pay_ll).performClick();
                break;
            case 2:
                findViewById(R.id.order_wait_ship_ll).performClick();
                break;
            case 3:
                findViewById(R.id.order_wait_delivery_ll).performClick();
                break;
            case 4:
                findViewById(R.id.order_wait_comment_ll).performClick();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // updateTabs runs before the listener, so the highlight already shows the new tab when the
        // callback fires.
        switch (v.getId()) {
            case R.id.order_all_ll:
            case R.id.order_wait_pay_ll:
            case R.id.order_wait_ship_ll:
            case R.id.order_wait_delivery_ll:
            case R.id.order_wait_comment_ll:
                updateTabs(v.getId());
                if (listener != null) {
                    listener.onTitleClick(v);
                }
                break;
        }
    }

    /**
     * Each row id is compared with the selected id, so exactly one indicator shows and one label
     * gets mainColor, while the other four labels get fontDarkGrey.
     */
    private void updateTabs(int id) {
        allView.setVisibility(id == R.id.order_all_ll ? VISIBLE : INVISIBLE);
        waitPayView.setVisibility(id == R.id.order_wait_pay_ll ? VISIBLE : INVISIBLE);
        waitShipView.setVisibility(id == R.id.order_wait_ship_ll ? VISIBLE : INVISIBLE);
        waitDeliveryView.setVisibility(id == R.id.order_wait_delivery_ll ? VISIBLE : INVISIBLE);
        waitCommentView.setVisibility(id == R.id.order_wait_comment_ll ? VISIBLE : INVISIBLE);

        allTextView.setTextColor(id == R.id.order_all_ll ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.fontDarkGrey));
        waitPayTextView.setTextColor(id == R.id.order_wait_pay_ll ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.fontDarkGrey));
        waitShipTextView.setTextColor(id == R.id.order_wait_ship_ll ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.fontDarkGrey));
        waitDeliveryTextView.setTextColor(id == R.id.order_wait_delivery_ll ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.fontDarkGrey));
        waitCommentTextView.setTextColor(id == R.id.order_wait_comment_ll ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.fontDarkGrey));
    }

    public void setOnOrderTitleClickListener(OnOrderTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked row; callers can compare its getId() against the order_*_ll ids to tell
     * the tabs apart.
     */
    public interface OnOrderTitleClickListener {
        void onTitleClick(View view);
    }
}
