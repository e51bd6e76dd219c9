/*
 * A full-screen filter popup for payment records, built on BaseWindowPopup. Tapping a type tab
 * records a code in selectedType and disables that tab to mark it chosen. Confirm passes the code
 * to OnFilterSelectedListener and closes the popup, while the translucent mask only closes it.
 * Reset goes back to the "all" tab, and the listener is told only on the next confirm.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;

/**
 * 收款单
 */
public class PaymentPopup extends BaseWindowPopup {
    private TextView allView;//全部
    private TextView incomeView;//入款
    private TextView settleView;//结算单
    private TextView commissionView;//提成
    private TextView refundView;//退款
    private TextView indemnityView;//赔偿
    private TextView expendView;//支出
    private TextView buyView;//购货款
    private TextView forwardView;//转单
    private TextView resetView;//重置
    private TextView confirmView;//确定


    /**
     * The tab currently marked as chosen; selectTab re-enables it before it marks the next one.
     */
    private TextView currentView;//当前选中

    private OnFilterSelectedListener listener;

    /**
     * "0" is the code of the all tab, matching currentView = allView. The initializer runs after
     * initViews, which does not touch this field.
     */
    private String selectedType = "0";
    private View maskView;

    public PaymentPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.payment_popup;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initViews(View contentView) {
        allView = (TextView) contentView.findViewById(R.id.tv_all);
        incomeView = (TextView) contentView.findViewById(R.id.tv_income);
        settleView = (TextView) contentView.findViewById(R.id.tv_settle);
        commissionView = (TextView) contentView.findViewById(R.id.tv_commission);
        refundView = (TextView) contentView.findViewById(R.id.tv_refund);
        indemnityView = (TextView) contentView.findViewById(R.id.tv_indemnity);
        expendView = (TextView) contentView.findViewById(R.id.tv_expend);
        buyView = (TextView) contentView.findViewById(R.id.tv_buy);
        forwardView = (TextView) contentView.findViewById(R.id.tv_forword);
        resetView = (TextView) contentView.findViewById(R.id.tv_reset);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        maskView = contentView.findViewById(R.id.view);
        maskView.setOnClickListener(this);
        // The mask's alpha of 0.2 makes it a faint overlay behind the panel.
        maskView.setAlpha(0.2f);

        allView.setOnClickListener(this);
        settleView.setOnClickListener(this);
        commissionView.setOnClickListener(this);
        refundView.setOnClickListener(this);
        indemnityView.setOnClickListener(this);
        buyView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // currentView starts at allView, so the first selectTab re-enables it.
        currentView = allView;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    // The listener gets the code first; dismiss then restores the host window's
                    // alpha.
                    listener.onSelected(selectedType);
                }
                dismiss();
                break;
            case R.id.view:
                dismiss();
                break;
            case R.id.tv_all:
            case R.id.tv_settle:
            case R.id.tv_commission:
            case R.id.tv_refund:
            case R.id.tv_indemnity:
            case R.id.tv_buy:
            case R.id.tv_forword:
                selectTab(v);
                break;
            case R.id.tv_reset:
                reset();
                break;
        }
    }

    /**
     * Sets selectedType back to "0" without calling the listener.
     */
    public void reset() {
        selectTab(allView);
    }

    /**
     * Codes do not follow the tab order. For example, tapping refund sets "2" and disables
     * refundView, and the previously chosen tab is re-enabled.
     */
    private void selectTab(View v) {
        if (currentView != null) {
            currentView.setEnabled(true);
        }
        switch (v.getId()){
            case R.id.tv_all:
                selectedType ="0";
                allView.setEnabled(false);
                break;
            case R.id.tv_settle:
                selectedType ="1";
                settleView.setEnabled(false);
                break;
            case R.id.tv_commission:
                commissionView.setEnabled(false);
                selectedType ="4";
                break;
            case R.id.tv_refund:
                refundView.setEnabled(false);
                selectedType ="2";
                break;
            case R.id.tv_indemnity:
                indemnityView.setEnabled(false);
                selectedType ="3";
                break;
            case R.id.tv_buy:
                buyView.setEnabled(false);
                selectedType ="5";
                break;
            case R.id.tv_forword:
                forwardView.setEnabled(false);
                selectedType ="6";
                break;
        }
        // The cast assumes v is a TextView; every caller passes one of the tab TextViews.
        currentView = (TextView) v;
    }

    @Override
    protected void onPopupCreated() {

    }

    public void show(View view) {
        // Anchors the popup directly below view.
        popupWindow.showAsDropDown(view);
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener l) {
        listener = l;
    }

    public interface OnFilterSelectedListener {
        void onSelected(String type);
    }
}
