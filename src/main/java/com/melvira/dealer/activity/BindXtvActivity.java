/*
 * Shows a two-button confirmation screen for binding: cancel closes it, and confirm checks for a
 * saved login token, then either offers a login prompt or sends request 311 with the client and
 * meid extras passed to start(). The presenter reports back through handleResponse, which on 311
 * shows a success toast and closes the screen. Views, presenter and extras are all set up in
 * onCreate, before any tap can reach onClick.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.PersonalController;
import com.melvira.dealer.fragment.MineFragment;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.view.popup.ConfirmTipPopup;

public class BindXtvActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancelTv, confirmTv;
    /**
     * Read from the intent in readIntent(); either may be null if the activity was not opened
     * through start(), and both are forwarded to request 311 as they are.
     */
    private String client;
    private String meid;

    /**
     * Both extras are read back under the same keys in readIntent() and sent unchanged with request
     * 311.
     */
    public static void start(Context context, String client, String meid) {
        Intent intent = new Intent(context, BindXtvActivity.class);
        intent.putExtra("client", client);
        intent.putExtra("meid", meid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_xtv_layout);
        initViews();
        initPresenter();
        readIntent();
    }

    private void initViews() {
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new PersonalController(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        client = intent.getStringExtra("client");
        meid = intent.getStringExtra("meid");
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            // Only request 311 is handled here; any other code falls through with no effect.
            case 311:
                showToast("绑定成功");
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.confirm_tv:
                String token = prefs.getString(PrefKeys.token);
                // The empty-string test comes first and cannot throw on a null token, since
                // "".equals(null) is false; either case shows the login prompt instead of sending
                // the request.
                if ("".equals(token) || token == null) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage("请先登录")
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    navigateToLogin(MineFragment.class);
                                }
                            }).show();
                } else {
                    requestData(311, client, meid);
                }
                break;

        }
    }
}
