/*
 * Dialog with a submit button and a close icon, using black_details_dialog_layout. Submit calls
 * onConfirm on the listener if one is set. Every click closes the dialog.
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
import com.melvira.dealer.listener.Callback;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private TextView submitTv;
    private ImageView closeIv;
    private Callback listener;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_details_dialog_layout);
        initViews();
    }

    private void initViews() {
        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);

        closeIv = (ImageView) findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }

        // Runs after the callback, so onConfirm executes while the dialog is still showing.
        dismiss();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
