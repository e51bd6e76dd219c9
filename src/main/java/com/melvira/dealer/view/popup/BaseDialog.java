/*
 * Base dialog that applies the ShareDialog style and gives subclasses a helper that lets the
 * window accept soft-keyboard input.
 */
package com.melvira.dealer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.melvira.dealer.R;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    /**
     * 调整软键盘
     */
    protected void adjustSoftInput() {
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window's EditTexts take
        // focus and raise the keyboard. The input mode keeps the keyboard hidden at first and
        // resizes the window when it opens. ChangePriceDialog calls this in onCreate before
        // setContentView.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
