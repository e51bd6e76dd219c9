/*
 * Shows a styled dialog with a message, a toggle view and a confirm button; confirm reports the
 * toggle's selected state to OnConfirmListener. The message is applied only when the dialog is
 * first created, so setMessage must be called before the dialog is first shown.
 */
package com.melvira.dealer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private OnConfirmListener listener;

    private String message;

    private TextView messageView;
    private TextView confirmView;
    private TextView selectView;

    public ConfirmDialog(@NonNull Context context, OnConfirmListener listener) {
        // R.style.ShareDialog sets the dialog's theme.
        super(context, R.style.ShareDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_dialog_layout);
        initViews();
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.message_tv);
        confirmView = (TextView) findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
        selectView = (TextView) findViewById(R.id.select_iv);
        selectView.setOnClickListener(this);

        // Applied once at creation; a later setMessage only stores the text and leaves the shown
        // view unchanged.
        if (message != null) {
            messageView.setText(message);
        }

    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                if (listener != null) {
                    // The dialog stays open here; closing it is up to the listener. isChecked is
                    // the toggle's current selected flag.
                    listener.onConfirm(selectView.isSelected());
                }
                break;
            case R.id.select_iv:
                // Flips the flag on each tap, so two taps return it to its starting state.
                selectView.setSelected(!selectView.isSelected());
                break;
        }
    }


    public interface OnConfirmListener {
        void onConfirm(boolean isChecked);
    }

}
