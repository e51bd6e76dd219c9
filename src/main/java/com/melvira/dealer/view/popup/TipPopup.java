/*
 * Shows a short message popup that closes itself 1500 ms after each show through a Handler.
 * Dismissing only closes the window if it is showing, so a manual close and the delayed close can
 * both run without effect on each other. TipPopupBuilder sets the message and dismiss listener on
 * one popup and can show it anchored to a View.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvira.dealer.R;

/**
 * 提示框
 */
public class TipPopup extends BasePopupWindow {
    private TextView messageView;

    /**
     * Built without a Looper argument, so the Handler uses the looper of the thread that
     * constructs the popup. Any message it receives closes the popup.
     */
    public Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    public void show(View v) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            // Auto-dismisses after 1500 ms. Showing again before then replaces the earlier queued
            // message, so each tip stays up for the full period.
            dismissHandler.removeMessages(0);
            dismissHandler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    public TipPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_tip_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        messageView = (TextView) contentView.findViewById(R.id.new_tip_pop_message_tv);
    }

    public void setMessage(CharSequence msg) {
        messageView.setText(msg);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setOnDismissListener(final OnPopupDismissListener l) {
        // PopupWindow keeps a single dismiss listener, so this replaces any listener already set
        // on popupWindow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (l != null) {
                    l.onDismissed();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Skips super.dismiss() and only closes the window; a call when it is already closed does
        // nothing.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public boolean isShowing() {
        // Unlike dismiss(), this does not check popupWindow for null.
        return (popupWindow.isShowing());
    }

    public static class TipPopupBuilder {
        private final TipPopup popup;
        private Context context;

        public TipPopupBuilder(Context context) {
            this(context, new TipPopup(context));
        }

        public TipPopupBuilder(Context context, TipPopup popup) {
            this.context = context;
            this.popup = popup;
        }

        public TipPopupBuilder message(CharSequence msg) {
            popup.setMessage(msg);
            return this;
        }

        public TipPopupBuilder show(View v) {
            popup.show(v);
            return this;
        }

        public TipPopupBuilder show() {
            // Anchors the popup on a new View built from the builder's context.
            return show(new View(context));
        }

        public TipPopupBuilder onDismiss(OnPopupDismissListener l) {
            popup.setOnDismissListener(l);
            return this;
        }

    }
}
