/*
 * Landing page for the black card: tapping btn opens WebActivity with argument 1 and closes this
 * page. redirectHandler does the same from handleMessage when it receives a message. Queued
 * messages with what equal to messageWhat are removed on click and in onDestroy, so this redirect
 * cannot run after the page has gone.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.utils.StatusBarUtils;

public class BlackCardActivity extends BaseActivity implements View.OnClickListener {

    private int messageWhat = 1;
    private Handler redirectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebActivity.start(BlackCardActivity.this, 1);
            finish();
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackCardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_card_layout);

        findViewById(R.id.btn).setOnClickListener(this);

        ImageView backIv = (ImageView) findViewById(R.id.back_iv);// 返回按钮
        // The back icon's top margin is set to the status bar height, which pushes it below the
        // status bar area.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backIv.getLayoutParams();
        params.topMargin = statusHeight;
        backIv.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        redirectHandler.removeMessages(messageWhat);
        WebActivity.start(BlackCardActivity.this, 1);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        redirectHandler.removeMessages(messageWhat);
    }
}
