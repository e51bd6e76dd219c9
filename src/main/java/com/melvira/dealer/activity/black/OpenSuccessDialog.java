/*
 * Dialog built completely in its constructor. Each show() posts a NavTarget for MineFragment on
 * EventBus. Tapping the close icon or the button opens BlackVipActivity and closes the dialog.
 */
package com.melvira.dealer.activity.black;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.fragment.MineFragment;
import com.melvira.dealer.model.NavTarget;

import org.greenrobot.eventbus.EventBus;

public class OpenSuccessDialog extends Dialog implements View.OnClickListener {

    private ImageView closeIv;
    private TextView btn;

    public OpenSuccessDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
        // Content is set in the constructor rather than onCreate, so the views are found as soon
        // as the dialog is constructed.
        setContentView(R.layout.open_success_dialog_layout);

        initViews();
    }

    private void initViews() {
        closeIv = (ImageView) findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);

        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // Posted on every show, after the window is shown.
        EventBus.getDefault().post(new NavTarget(MineFragment.class));
    }

    @Override
    public void onClick(View v) {
        // The close icon also opens BlackVipActivity, because both views share this handler.
        BlackVipActivity.start(getContext());
        dismiss();
    }
}
