/*
 * Receives WeChat payment results and turns them into app events; the SDK parses the incoming
 * intent and calls onResp. A successful payment posts a PaySuccessEvent and a NavTarget for
 * OrderFragment on the default EventBus. Cancellation and other errors show a toast, and every
 * outcome closes the activity.
 */
package com.melvira.dealer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.model.PaySuccessEvent;
import com.melvira.dealer.order.OrderFragment;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);//必须调用此句话
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result when the activity is reused
        // rather than recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);//必须调用此句话
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Responses of any other type close the activity without feedback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == 0) {

                // Both events are posted before finish, so subscribers learn of the payment and of
                // the order screen target as this screen closes.
                EventBus.getDefault().post(new PaySuccessEvent());
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));

                finish();

            } else if (resp.errCode == -2) {

                Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
                finish();

            } else {
                Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {
            finish();
        }
    }
}
