/*
 * Confirm/cancel tip popup that can only be created through ConfirmTipBuilder. The builder creates
 * the popup, and the base constructor inflates the layout and binds the four text views. The
 * builder then passes title, message, button texts and listeners to the popup and can show it over
 * the host window's decor view. Either button closes the popup, calls the matching Callback's
 * onConfirm and resets the window alpha. Showing it does not dim the background.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.Callback;

public class ConfirmTipPopup extends BasePopupWindow implements View.OnClickListener {

    private TextView cancelTv;
    private TextView titleTv;
    private TextView messageTv;
    private TextView confirmTv;
    private Callback confirmListener;
    private Callback cancelListener;

    public void setConfirmListener(Callback h) {
        this.confirmListener = h;
    }

    public void setCancelListener(Callback listener) {
        this.cancelListener = listener;
    }

    /**
     * Private, so instances come from ConfirmTipBuilder, either built by its first constructor or
     * handed to its second.
     */
    private ConfirmTipPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tip_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        titleTv = (TextView) contentView.findViewById(R.id.tip_pop_title);
        messageTv = (TextView) contentView.findViewById(R.id.tip_pop_mess);
        cancelTv = (TextView) contentView.findViewById(R.id.tip_cancel_tv);
        cancelTv.setOnClickListener(this);
        confirmTv = (TextView) contentView.findViewById(R.id.tip_confirm_tv);
        confirmTv.setOnClickListener(this);
    }

    /**
     * These private setters are reachable by the nested builder, because nested classes share
     * access to private members.
     */
    private void setConfirmText(CharSequence text){
        confirmTv.setText(text);
    }

    private void setCancelText(CharSequence text){
        cancelTv.setText(text);
    }

    private void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    private void setMessage(CharSequence message){
        messageTv.setText(message);
    }

    /**
     * Ignores the call while the popup is already showing.
     */
    public void showAt(View view) {
        if (null != popupWindow && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses through the PopupWindow before calling any listener. A listener that opens
        // another popup therefore does so after this one is gone, and the base OnDismissListener
        // has already run.
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.tip_cancel_tv:
                if (null != cancelListener) {
                    // The cancel callback is also invoked through onConfirm; callers tell the two
                    // apart by which Callback they registered.
                    cancelListener.onConfirm();
                }
                break;
            case R.id.tip_confirm_tv:
                if (null != confirmListener) {
                    confirmListener.onConfirm();
                }
                break;
        }
        // Sets alpha to 1 whatever restoreAlphaOnDismiss holds.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

    public static class ConfirmTipBuilder{
        private final ConfirmTipPopup tipPopup;
        private Context context;

        /**
         * Creates a new popup for each builder, so each builder shows its own window.
         */
        public ConfirmTipBuilder(Context context) {
            this(context, new ConfirmTipPopup(context));
        }

        public ConfirmTipBuilder(Context context, ConfirmTipPopup tipPopup) {
            this.context = context;
            this.tipPopup = tipPopup;
        }

        public ConfirmTipBuilder setConfirmText(CharSequence text){
            tipPopup.setConfirmText(text);
            return this;
        }

        public ConfirmTipBuilder setCancelText(CharSequence text){
            tipPopup.setCancelText(text);
            return this;
        }

        public ConfirmTipBuilder setTitle(CharSequence title) {
            tipPopup.setTitle(title);
            return this;
        }

        public ConfirmTipBuilder setMessage(CharSequence message){
            tipPopup.setMessage(message);
            return this;
        }

        public ConfirmTipBuilder showAt(View view) {
            tipPopup.showAt(view);
            return this;
        }

        public ConfirmTipBuilder dismiss() {
            tipPopup.dismiss();
            return this;
        }

        /**
         * Anchors on the host Activity's decor view, reached through the popup's protected window
         * field, which the nested builder can read.
         */
        public ConfirmTipBuilder show() {
            showAt(tipPopup.window.getDecorView());
            return this;
        }

        public ConfirmTipBuilder setConfirmListener(Callback listener) {
            tipPopup.setConfirmListener(listener);
            return this;
        }

        public ConfirmTipBuilder setCancelListener(Callback listener) {
            tipPopup.setCancelListener(listener);
            return this;
        }
    }

}
