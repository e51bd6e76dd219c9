/*
 * Shows a popup with a close image and a look image over a dimmed background. Either tap reports
 * to the SimpleCallback, reset for close and onConfirm for look, and then dismisses the popup.
 */
package com.melvira.dealer.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.SimpleCallback;

/**
 * 激活提示弹窗
 */
public class ActivateDialog extends BasePopupWindow implements View.OnClickListener {
    private SimpleCallback callback;

    private ImageView closeButton;
    private ImageView lookButton;

    public ActivateDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activate_dialog_layout;
    }

    @Override
    protected void initViews(View popupView) {
        closeButton = (ImageView) popupView.findViewById(R.id.close_iv);
        lookButton = (ImageView) popupView.findViewById(R.id.look_look);
        closeButton.setOnClickListener(this);
        lookButton.setOnClickListener(this);
        dimBackground();
    }

    public void showAtView(View anchor) {
        // The cast requires an Activity context; showing is skipped once that activity is
        // finishing.
        if (popupWindow != null && !((Activity) context).isFinishing()) {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                if (callback != null) {
                    callback.reset();
                }
                break;
            case R.id.look_look:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
        }
        // Dismissal happens after either button, even when no callback is set.
        dismiss();
    }

    public void setListener(SimpleCallback listener) {
        this.callback = listener;
    }
}
