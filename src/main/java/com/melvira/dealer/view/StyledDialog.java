/*
 * Dialog that is always built with the app's MyDialog theme, so callers pass only a Context.
 */
package com.melvira.dealer.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.melvira.dealer.R;

/**
 * Description: 对话框
 */
public class StyledDialog extends Dialog {
    public StyledDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }
}
