/*
 * Notice dialog with a message and a single confirm button, built through NotPassTipBuilder. The
 * constructor creates a plain Dialog, inflates the layout into it and binds the message view.
 * Because of that, message() works before show(). Confirm closes the dialog after informing the
 * listener.
 */
package com.melvira.dealer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.Callback;

public class NotPassTipDialog implements View.OnClickListener {

    private Context context;
    private final Dialog dialog;
    private TextView messageTv;
    private Callback listener;

    /**
     * Protected, so code outside this package and its subclasses gets instances through the
     * builder.
     */
    protected NotPassTipDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        initView();
    }

    private void initView() {
        // 加载布局
        View layout = LayoutInflater.from(context).inflate(R.layout.not_pass_tip_layout,
                null);
        messageTv = (TextView) layout.findViewById(R.id.tip_pop_mess);

        layout.findViewById(R.id.tip_confirm_tv).setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog.setContentView(layout);
        // Back presses and outside touches don't close it; only the confirm button does.
        dialog.setCancelable(false);
    }

    private void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    private void show() {
        if (null != dialog) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tip_confirm_tv:
                // A listener set through the builder is told before the dialog closes.
                if (null != listener) {
                    listener.onConfirm();
                }
                dialog.dismiss();
                break;
        }
    }

    public static class NotPassTipBuilder {
        private NotPassTipDialog tipDialog;
        private Context context;

        /**
         * Each builder owns a new dialog instance.
         */
        public NotPassTipBuilder(Context context) {
            this(context, new NotPassTipDialog(context));
        }

        public NotPassTipBuilder(Context context, NotPassTipDialog dialog) {
            this.context = context;
            this.tipDialog = dialog;
        }

        /**
         * Applied right away, since the view was bound in the constructor, so it can be called
         * before or after show().
         */
        public NotPassTipBuilder message(String message) {
            tipDialog.setMessage(message);
            return this;
        }

        public NotPassTipBuilder listener(Callback listener) {
            tipDialog.setListener(listener);
            return this;
        }

        public NotPassTipBuilder show() {
            tipDialog.show();
            return this;
        }

    }

}
