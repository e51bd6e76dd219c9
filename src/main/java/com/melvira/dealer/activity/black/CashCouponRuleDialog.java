/*
 * Dialog listing the cash-coupon rules from the cash_coupon_rule string array in a vertical
 * RecyclerView. It reuses SampleHelpDialog's adapter with the text set to the golden colour. The
 * close icon is its only clickable view and dismisses it.
 */
package com.melvira.dealer.activity.black;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.view.popup.SampleHelpDialog;

import java.util.Arrays;
import java.util.List;

public class CashCouponRuleDialog extends Dialog implements View.OnClickListener {

    public RecyclerView ruleList;
    public ImageView closeIv;

    private SampleHelpDialog.SampleHelpAdapter adapter;

    public CashCouponRuleDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_coupon_rule_dialog_layout);

        initViews();
    }

    private void initViews() {
        ruleList = (RecyclerView) findViewById(R.id.rv);
        ruleList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SampleHelpDialog.SampleHelpAdapter(getContext());
        ruleList.setAdapter(adapter);
        // The colour is set on the adapter before the items are handed over.
        adapter.setTextColor(getContext().getResources().getColor(R.color.golden));

        closeIv = (ImageView) findViewById(R.id.close_iv);

        // Arrays.asList returns a fixed-size list backed by the resource array.
        List<String> rules = Arrays.asList(getContext().getResources().getStringArray(R.array.cash_coupon_rule));
        adapter.setItems(rules);
        closeIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has this listener, so every click here closes the dialog.
        dismiss();
    }
}
