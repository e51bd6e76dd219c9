/*
 * Shows a dimmed confirmation popup whose close icon dismisses it. The close handler calls
 * popupWindow.dismiss() directly rather than going through the popup's own dismiss().
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.melvira.dealer.R;

/**
 * Describe 设置密码完成
 */

public class PasswordSetupFinishPopup extends BasePopupWindow {
    public PasswordSetupFinishPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.password_setup_finish_layout;
    }

    @Override
    protected void initViews(View contentView) {
        contentView.findViewById(R.id.setup_password_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void show(View v) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        }
        // Runs after the show and is called even when popupWindow is null.
        dimBackground();
    }
}
