/*
 * Shows a two-button prompt in which cancel and confirm each call the Callback set for that
 * button, then close the popup. PromptLoginPopupBuilder wraps one popup instance and passes the
 * confirm and dismiss listeners to it, and each builder call returns the builder so the calls can
 * be chained.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.Callback;

public class PromptLoginPopup extends BasePopupWindow implements View.OnClickListener {
    private Callback confirmListener;
    private Callback cancelListener;

    private RelativeLayout rootLayout;

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;

    public PromptLoginPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.promptly_login_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.pop_title);
        messageView = (TextView) contentView.findViewById(R.id.pop_mess);
        cancelView = (TextView) contentView.findViewById(R.id.pop_cancel_tv);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) contentView.findViewById(R.id.pop_confirm_tv);
        confirmView.setOnClickListener(this);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.tip_pop_root);
        // Passes false to the base class hook, so the base class's alpha handling on dismiss is
        // changed for this popup.
        setRestoreAlphaOnDismiss(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel also calls onConfirm(), the method Callback exposes, but on cancelListener.
            case R.id.pop_cancel_tv:
                if (cancelListener != null) {
                    cancelListener.onConfirm();
                }
                break;
            case R.id.pop_confirm_tv:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
        }
        // Runs after either button and after any other click routed here.
        dismiss();
    }

    public void setConfirmListener(Callback l) {
        this.confirmListener = l;
    }


    public static class PromptLoginPopupBuilder {
        private final PromptLoginPopup popup;
        private Context context;

        public PromptLoginPopupBuilder(Context context) {
            // Creates a new popup from the same context, so every setting made through the builder
            // applies to that instance.
            this(new PromptLoginPopup(context), context);
        }

        public PromptLoginPopupBuilder(PromptLoginPopup popup, Context context) {
            this.popup = popup;
            this.context = context;
        }

        public PromptLoginPopupBuilder onConfirm(Callback l) {
            popup.setConfirmListener(l);
            return this;
        }

        public PromptLoginPopupBuilder onDismiss(OnPopupDismissListener l) {
            // Passes the listener to the base class's setDismissListener.
            popup.setDismissListener(l);
            return this;
        }
    }
}
