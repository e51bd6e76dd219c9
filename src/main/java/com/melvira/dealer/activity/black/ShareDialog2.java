/*
 * Shows a dialog with four tappable text rows and reports each tap to a caller-supplied callback
 * as the tapped view's id. The label of the save row comes from the constructor. The row views
 * exist only once onCreate has run, so they are looked up and wired there.
 */
package com.melvira.dealer.activity.black;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.SimpleCallback;

public class ShareDialog2 extends Dialog implements View.OnClickListener {
    private TextView shareMomentsTv;
    private TextView shareWechatTv;
    private TextView savePictureTv;
    private TextView cancelTv;
    private SimpleCallback listener;
    private String text;

    /**
     * Falls back to a fixed default label for the save row.
     */
    public ShareDialog2(@NonNull Context context) {
        this(context, "保存到本地");
    }

    public ShareDialog2(@NonNull Context context, String text) {
        super(context, R.style.ShareDialog);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);
        getWindow().setWindowAnimations(R.style.popwin_anim_style);
        initViews();
    }

    private void initViews() {
        shareMomentsTv = (TextView) findViewById(R.id.share_moments_tv);
        shareMomentsTv.setOnClickListener(this);
        shareWechatTv = (TextView) findViewById(R.id.share_wechat_tv);
        shareWechatTv.setOnClickListener(this);
        savePictureTv = (TextView) findViewById(R.id.save_picture_tv);
        savePictureTv.setOnClickListener(this);
        // The label is applied during onCreate, so it has to be given to the constructor; no
        // setter changes it afterwards.
        savePictureTv.setText(text);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped until setListener is called. The dialog never dismisses itself here, so
        // closing it, including for cancel_tv, is left to the callback, which compares the id
        // against the R.id values.
        if (listener != null) {
            listener.onResult(view.getId());
        }
    }

    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }
}
