/*
 * Sends the wallet's HTTP requests and hands each reply back through deliver. handle maps an
 * integer request code to one private method and casts the varargs to that method's parameters.
 * Each method starts its parameter list with addCommonParams, adds its own fields (some also add
 * the push device id), and posts to one endpoint. On success the parsed reply is delivered under
 * the caller's request code. On failure most methods deliver under the HTTP layer's error code,
 * while savePayPassword, checkPayPassword, sendSmsCodeAnonymous and verifyWithdrawCode deliver
 * under the request code.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.wallet.AddAccountBean;
import com.melvira.dealer.bean.wallet.BillDetailBean;
import com.melvira.dealer.bean.wallet.ForWoardBean;
import com.melvira.dealer.bean.wallet.FordWordAccountBean;
import com.melvira.dealer.bean.wallet.PayMentBean;
import com.melvira.dealer.bean.wallet.UnSettleBean;
import com.melvira.dealer.bean.wallet.WalletBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletRequester extends BaseController{

    public WalletRequester(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... args) {
        // Callers must pass args in the order and with the types each case casts to: an int page
        // first for the paged loads, Strings elsewhere. A wrong type throws ClassCastException,
        // and too few args throw ArrayIndexOutOfBoundsException. A code with no case is ignored,
        // so nothing is delivered for it.
        switch (requestCode) {
            case 23:
                sendSmsCodeAnonymous(requestCode, (String) args[0]);
                break;
            case 577:
                loadWallet(requestCode);
                break;
            case 580:
                // args[1] is the date and args[2] the type, the reverse of the order in which
                // loadPayments adds them to the request.
                loadPayments(requestCode,(int)args[0],(String)args[1],(String)args[2]);
                break;
            case 578:
                loadUnSettled(requestCode,(int)args[0]);
                break;
            case 579:
                loadSettled(requestCode,(int)args[0]);
                break;
            case 581:
                loadForwardInfo(requestCode);
                break;
            case 582:
                loadForwardAccounts(requestCode);
                break;
            case 583:
                sendSmsCode(requestCode,(String)args[0]);
                break;
            case 584:
                // The second argument is sent to the server as "account", and the third is the SMS
                // code.
                addAccount(requestCode,(String)args[0],(String)args[1],(String)args[2]);
                break;
            case 585:
                deleteAccount(requestCode,(String)args[0]);
                break;
            case 592:
                // The arguments are the SMS code, the account id and the amount, in that order.
                // withdraw sends the amount as "money".
                withdraw(requestCode,(String)args[0],(String)args[1],(String)args[2]);
                break;
            case 593:
                loadBillDetail(requestCode,(String)args[0]);
                break;
            case 614:
                savePayPassword(requestCode,(String)args[0]);
                break;
            case 615:
                checkPayPassword(requestCode,(String)args[0]);
                break;
            case 616:
                verifyWithdrawCode(requestCode,(String)args[0]);
                break;
        }
    }

    //查询钱包结构
    private void loadWallet(final int requestCode){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        // No fields beyond the common ones are sent.
        addCommonParams(params);
        HttpUtils.post(ApiEndpoints.walletUrl,
                new HttpUtils.HttpCallback<BaseBean<WalletBean>>() {
                    @Override
                    public void onSuccess(BaseBean<WalletBean> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        // The receiver sees the HTTP layer's error code in place of requestCode,
                        // so it must handle this failure by that code.
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //查询未入账
    private void loadUnSettled(final int requestCode,int page){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        // The int page is turned into its decimal string by concatenation, so page 2 is sent as
        // "2".
        params.add(new HttpUtils.HttpParam("page",page + ""));
        HttpUtils.post(ApiEndpoints.walletUnSettlementUrl,
                new HttpUtils.HttpCallback<BaseBean<UnSettleBean>>() {
                    @Override
                    public void onSuccess(BaseBean<UnSettleBean> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //查询已入账
    private void loadSettled(final int requestCode,int page){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("page",page + ""));
        // Same reply type and page field as loadUnSettled; only the endpoint differs.
        HttpUtils.post(ApiEndpoints.walletIncomeUrl,
                new HttpUtils.HttpCallback<BaseBean<UnSettleBean>>() {
                    @Override
                    public void onSuccess(BaseBean<UnSettleBean> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //查询账单
    private void loadPayments(final int requestCode,int page,final String date,final String type){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("page",page + ""));
        // type and date are sent as given, and page is sent as a string as in the other paged
        // loads.
        params.add(new HttpUtils.HttpParam("type",type));
        params.add(new HttpUtils.HttpParam("date",date));
        HttpUtils.post(ApiEndpoints.walletBillUrl,
                new HttpUtils.HttpCallback<BaseBean<PayMentBean>>() {
                    @Override
                    public void onSuccess(BaseBean<PayMentBean> data) {
                        // Every row gets the same time, income and expend before delivery. These
                        // come from the requested date and the reply totals, not from the row
                        // itself. An empty list leaves the reply unchanged, as does a refused
                        // answer (an ended session), which has no result.
                        List<PayMentBean.ListBean> list = data.getResult() == null ? new ArrayList<PayMentBean.ListBean>() : data.getResult().getList();
                        for (int i = 0; i < list.size(); i++) {
                            // Appending "000" to the numeric date string multiplies it by a
                            // thousand before formatting, so "12" becomes "12000". The same
                            // formatted value is computed again for each row.
                            list.get(i).setTime(DateUtils.formatTimestamp(date + "000"));
                            list.get(i).setIncome(data.getResult().getIncome());
                            list.get(i).setExpend(data.getResult().getExpend());
                        }
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //查询提现信息
    private void loadForwardInfo(final int requestCode){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        HttpUtils.post(ApiEndpoints.walletApplyUrl,
                new HttpUtils.HttpCallback<BaseBean<ForWoardBean>>() {
                    @Override
                    public void onSuccess(BaseBean<ForWoardBean> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //查询提现途径
    private void loadForwardAccounts(final int requestCode){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        HttpUtils.post(ApiEndpoints.walletExpmodesUrl,
                new HttpUtils.HttpCallback<BaseBean<List<FordWordAccountBean>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<FordWordAccountBean>> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //发送短信验证
    private void sendSmsCode(final int requestCode,String phone){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);

        // The push service's device id goes with the request as "device". Each method that sends
        // it looks it up again rather than sharing one lookup.
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        params.add(new HttpUtils.HttpParam("device",deviceId));
        params.add(new HttpUtils.HttpParam("mobile",phone));

        // Posts the same fields to the same endpoint as sendSmsCodeAnonymous. The two differ only
        // in the code a failure is delivered under.
        HttpUtils.post(ApiEndpoints.sendUrl,
                new HttpUtils.HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        // A failure here comes back under the error code, unlike in
                        // sendSmsCodeAnonymous.
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //添加账户
    private void addAccount(final int requestCode,String nickName,String card,String code){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        // Fields are nickname, account, the SMS code and the device id, all passed through
        // unchanged.
        params.add(new HttpUtils.HttpParam("nickname",nickName));
        params.add(new HttpUtils.HttpParam("account",card));
        params.add(new HttpUtils.HttpParam("code",code));
        params.add(new HttpUtils.HttpParam("device",deviceId));

        HttpUtils.post(ApiEndpoints.walletAddExpmodeUrl,
                new HttpUtils.HttpCallback<BaseBean<AddAccountBean>>() {
                    @Override
                    public void onSuccess(BaseBean<AddAccountBean> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //删除账号
    private void deleteAccount(final int requestCode,String id){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);

        // Only the account id is added to the common fields, with no device id or code.
        params.add(new HttpUtils.HttpParam("id",id));

        HttpUtils.post(ApiEndpoints.walletExpmodeDelUrl,
                new HttpUtils.HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //提现申请
    private void withdraw(final int requestCode,String code,String id,String price){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        // The amount goes out as the string the caller passed; no number check or formatting
        // happens here.
        params.add(new HttpUtils.HttpParam("money",price));
        params.add(new HttpUtils.HttpParam("id",id));
        params.add(new HttpUtils.HttpParam("code",code));
        // The SMS code and device id accompany the withdrawal in the same request.
        params.add(new HttpUtils.HttpParam("device",deviceId));

        HttpUtils.post(ApiEndpoints.walletExpApplyUrl,
                new HttpUtils.HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    //单个账单详情
    private void loadBillDetail(final int requestCode,String id){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        // Unlike the other read-only loads, this one also sends the device id.
        params.add(new HttpUtils.HttpParam("id",id));
        params.add(new HttpUtils.HttpParam("device",deviceId));

        HttpUtils.post(ApiEndpoints.walletBillDetailUrl,
                new HttpUtils.HttpCallback<BaseBean<BillDetailBean>>() {
                    @Override
                    public void onSuccess(BaseBean<BillDetailBean> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        deliver(errorCode, data);
                    }
                }, params);
    }

    /**
     * 设置支付密码
     */
    private void savePayPassword(final int requestCode, String password){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        // The password is sent as given under "pwd"; nothing here transforms it.
        params.add(new HttpUtils.HttpParam("pwd" ,password));
        HttpUtils.post(ApiEndpoints.walletSavePaypwdUrl,
                new HttpUtils.HttpCallback<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        // Success and failure arrive under the same requestCode, so the receiver
                        // must tell them apart from the delivered data.
                        deliver(requestCode, data);
                    }
                }, params);
    }

    /**
     * 检查支付密码是否一致
     */
    private void checkPayPassword(final int requestCode, String password){
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("pwd" ,password));
        HttpUtils.post(ApiEndpoints.walletCheckPaypwdUrl,
                new HttpUtils.HttpCallback<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        // A failure is also delivered under requestCode, as in savePayPassword.
                        deliver(requestCode, data);
                    }
                }, params);
    }

    /**
     * 发送验证码--匿名
     */
    private void sendSmsCodeAnonymous(final int requestCode, final String mobile) {

        // Here the return value of addCommonParams becomes the list, whereas the other methods
        // keep their own list and ignore that return.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        params.add(new HttpUtils.HttpParam("device",deviceId));
        params.add(new HttpUtils.HttpParam("mobile", mobile));

        HttpUtils.post(ApiEndpoints.sendUrl,
                new HttpUtils.HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        // Unlike sendSmsCode, a failure comes back under requestCode.
                        deliver(requestCode, data);
                    }
                }, params);
    }

    /**
     * 验证提现验证码
     */
    private void verifyWithdrawCode(final int requestCode, String code) {

        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        // Sends the device id and the code, but no mobile number, to its own check endpoint
        // instead of sendUrl.
        params.add(new HttpUtils.HttpParam("device" ,deviceId));
        params.add(new HttpUtils.HttpParam("code" ,code));
        HttpUtils.post(ApiEndpoints.walletCheckSendPayUrl,
                new HttpUtils.HttpCallback<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        deliver(requestCode, data);
                    }

                    @Override
                    public void onFailure(Exception e, int errorCode, BaseBean data) {
                        // The failure goes under requestCode, as in savePayPassword.
                        deliver(requestCode, data);
                    }
                }, params);
    }
}
