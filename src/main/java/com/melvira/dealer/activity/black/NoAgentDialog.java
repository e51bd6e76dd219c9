/*
 * Dialog that points the user to the regional city agent described by a BlackVipBean.ProxyBean.
 * setProxy must be called before the first show, because initViews runs from onCreate and reads
 * proxy. When proxy.isState() is true, the dialog shows the agent's name, mobile number and
 * service line, with cancel and contact buttons. Otherwise it says there is no agent and shows
 * only a confirm button. Contact hands the mobile number to the callback, and every click closes
 * the dialog.
 */
package com.melvira.dealer.activity.black;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.black.BlackVipBean;

public class NoAgentDialog extends Dialog implements View.OnClickListener {

    private TextView contentTv, contactTv, confirmTv;
    private FrameLayout cancelTv;
    private BlackVipBean.ProxyBean proxy;
    private ContactCallback callback;

    public NoAgentDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_agent_dialog_layout);

        initViews();
    }

    private void initViews() {
        contentTv = (TextView) findViewById(R.id.content_tv);
        cancelTv = (FrameLayout) findViewById(R.id.cancel_tv);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);

        // The true branch hides confirm; the false branch hides cancel and contact. Each state
        // therefore shows only its own buttons.
        if (proxy.isState()) {
            cancelTv.setVisibility(View.VISIBLE);
            contactTv.setVisibility(View.VISIBLE);
            confirmTv.setVisibility(View.GONE);
            contentTv.setText("请与示例商城所在区域市代联系\n联系人：" + proxy.getName() + "\n联系电话：" + proxy.getMobile() + "\n如有疑问，请与客服联系！\n" + proxy.getService() + "\n");
        } else {
            cancelTv.setVisibility(View.GONE);
            contactTv.setVisibility(View.GONE);
            confirmTv.setVisibility(View.VISIBLE);
            contentTv.setText("请与示例商城所在区域市代联系\n该区域暂无市代\n如有疑问，请与客服联系！\n" + proxy.getService() + "\n");
        }

        cancelTv.setOnClickListener(this);
        contactTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    public void setProxy(BlackVipBean.ProxyBean proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_tv:
                if (callback != null) {
                    // Contact is visible only in the isState() branch, so the number passed here
                    // is the one shown in the text.
                    callback.onContact(proxy.getMobile());
                }
                break;
        }

        // Cancel and confirm only reach this line.
        dismiss();
    }

    public void setCallback(ContactCallback callback) {
        this.callback = callback;
    }

    public interface ContactCallback {
        void onContact(String phone);
    }
}
