/*
 * Dialog with three step rows (open_cmall_tv, agent_brands_tv, get_cash_coupon_tv) and a close
 * icon. Each row's label says whether its step in the BlackVipBean.StepBean is done. The caller
 * sets the step and the callback, then calls show(). show() relabels the rows once the views
 * exist. A row fires its callback only when its step is not done yet, and every click closes the
 * dialog.
 */
package com.melvira.dealer.activity.black;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.black.BlackVipBean;

public class BlackTrilogyDialog extends Dialog implements View.OnClickListener {

    public TextView openCmallTv, agentBrandsTv, cashCouponTv;
    private BlackVipBean.StepBean step;
    private ImageView closeIv;
    private TrilogyCallback callback;

    public BlackTrilogyDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_trilogy_dialog_layout);

        initViews();
    }

    private void initViews() {
        openCmallTv = (TextView) findViewById(R.id.open_cmall_tv);
        openCmallTv.setOnClickListener(this);

        agentBrandsTv = (TextView) findViewById(R.id.agent_brands_tv);
        agentBrandsTv.setOnClickListener(this);

        cashCouponTv = (TextView) findViewById(R.id.get_cash_coupon_tv);
        cashCouponTv.setOnClickListener(this);

        closeIv = (ImageView) findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Dialog.onCreate runs during the first show, and that is where the TextViews are found.
        // Calling super.show() first keeps the setText calls below from hitting null fields.
        super.show();

        // With no step set, the rows keep the text from the layout.
        if (null != step) {
            openCmallTv.setText(step.isWap() ? "已开通 〉" : "去开通 〉");
            agentBrandsTv.setText(step.isAgency() ? "已代理 〉" : "去代理 〉");
            cashCouponTv.setText(step.isCashCoupon() ? "已领取 〉" : "去领取 〉");
        }
    }

    public void setStep(BlackVipBean.StepBean step) {
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_cash_coupon_tv:
                // Reads step whenever a callback is set, so step must be set before a row is
                // tapped. A step already done fires nothing.
                if (null != callback && !step.isCashCoupon()) {
                    callback.onCashCoupon();
                }
                break;

            case R.id.open_cmall_tv:
                if (null != callback && !step.isWap()) {
                    callback.onOpenCmall();
                }
                break;

            case R.id.agent_brands_tv:
                if (null != callback && !step.isAgency()) {
                    callback.onAgencyBrands();
                }
                break;
        }

        // Runs for the close icon and for every row, whether or not a callback fired.
        dismiss();
    }

    public void setCallback(TrilogyCallback callback) {
        this.callback = callback;
    }

    public interface TrilogyCallback {
        void onOpenCmall();

        void onCashCoupon();

        void onAgencyBrands();
    }
}
