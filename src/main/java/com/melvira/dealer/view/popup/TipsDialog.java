/*
 * Message dialog with left and right buttons that reports the clicked button view through
 * Callback.onResult. Setters store the texts, message and left visibility, and show() applies them
 * after super.show has run onCreate and bound the views. So the setters can be called before the
 * first show. Either button closes the dialog before the listener runs.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.Callback;

public class TipsDialog extends BaseDialog implements View.OnClickListener {
    public TextView messageTv;
    public TextView leftTv;
    public TextView rightTv;

    private String rightText;
    private String leftText;
    private String message;
    private Callback listener;
    private int leftVisibility;
    private int rightVisibility;

    public TipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_layout);
        initViews();
    }

    private void initViews() {
        messageTv = (TextView) findViewById(R.id.message_tv);
        leftTv = (TextView) findViewById(R.id.left_tv);
        rightTv = (TextView) findViewById(R.id.right_tv);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        // Applies the stored message once at creation; show() applies it again on each call.
        messageTv.setText(message);
    }

    @Override
    public void show() {
        super.show();
        applyVisibility(leftVisibility, leftTv);
        applyVisibility(rightVisibility, rightTv);
        // Null or empty text keeps the layout's own label.
        if (null != rightText && !"".equals(rightText)) {
            rightTv.setText(rightText);
        }
        if (null != leftText && !"".equals(leftText)) {
            leftTv.setText(leftText);
        }

        if (null != message && !"".equals(message)) {
            messageTv.setText(message);
        }
    }

    /**
     * 0, the default, leaves the view as the layout defines it. 1 shows the view, and 2 makes it
     * GONE so it takes no space.
     */
    private void applyVisibility(int visibility, TextView tv) {
        if (visibility == 1) {
            tv.setVisibility(View.VISIBLE);
        } else if (visibility == 2) {
            tv.setVisibility(View.GONE);
        }
    }

    public void setLeftText(String text) {
        this.leftText = text;
    }

    public void setRightText(String text){
        this.rightText = text;
    }

    /**
     * Until this is called, the left button keeps its layout visibility.
     */
    public void setLeftVisible(boolean visible){
        if (visible) {
            leftVisibility= 1;
        } else {
            leftVisibility = 2;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then passes the clicked view, whose id is R.id.left_tv or
        // R.id.right_tv.
        dismiss();
        if(null != listener){
            listener.onResult(v);
        }
    }
}
