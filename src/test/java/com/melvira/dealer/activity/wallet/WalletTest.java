package com.melvira.dealer.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The wallet against the server stand-in: balance, payment password, withdrawal accounts, withdrawing. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    private ShopState state;
    private ShopState.User user;
    private ShopState.Wallet wallet;

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        synchronized (state) {
            user = state.user("13800000000");
            wallet = state.wallet(user);
            SpUtils.getDefault().putString(PrefKeys.token, state.openSession(user));
        }
    }

    private static int lastStatus(String path) {
        int status = -1;
        for (ShopServer.Call c : ShopServer.shared().calls()) {
            if (c.path.equals(path)) status = c.status;
        }
        return status;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private WalletActivity openWallet() throws Exception {
        int before = Screens.calls("/wallet");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Screens.waitForCall("/wallet", before + 1);
        return activity;
    }

    private String smsCodeAfter(final String previous) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String code = ShopServer.shared().lastSmsCode(user.mobile);
                return code != null && !code.equals(previous);
            }
        });
        return ShopServer.shared().lastSmsCode(user.mobile);
    }

    @Test
    public void theWalletShowsTheServersBalance() throws Exception {
        String balance;
        synchronized (state) {
            balance = wallet.balance;
        }
        WalletActivity activity = openWallet();
        assertEquals(balance, ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void settingThePayPasswordStoresItAndAWrongOldOneIsRefused() throws Exception {
        synchronized (state) {
            wallet.payPwd = "";
        }
        WalletActivity activity = openWallet();
        activity.findViewById(R.id.top_bar_right_tv).performClick();
        WalletManagerActivity manager = next(activity, WalletManagerActivity.class);

        manager.findViewById(R.id.change_payment_password_rl).performClick();
        ChangePaymentPasswordActivity set = next(manager, ChangePaymentPasswordActivity.class);
        EditText box = (EditText) set.findViewById(R.id.password_view);
        int saves = Screens.calls("/wallet/savePaypwd");
        box.setText("258036");
        box.setText("258036");
        Screens.waitForCall("/wallet/savePaypwd", saves + 1);
        synchronized (state) {
            assertEquals("258036", wallet.payPwd);
        }

        // the settings now change the password: the old one is asked first
        manager.findViewById(R.id.change_payment_password_rl).performClick();
        ChangePaymentPasswordActivity change = next(manager, ChangePaymentPasswordActivity.class);
        TextView hint = (TextView) change.findViewById(R.id.hint_tv);
        assertEquals(change.getString(R.string.pl_fix_pay_pwd), hint.getText().toString());
        int checks = Screens.calls("/wallet/checkPaypwd");
        ((EditText) change.findViewById(R.id.password_view)).setText("111111");
        Screens.waitForCall("/wallet/checkPaypwd", checks + 1);
        assertEquals(400, lastStatus("/wallet/checkPaypwd"));
        assertEquals(change.getString(R.string.pl_fix_pay_pwd), hint.getText().toString());
        synchronized (state) {
            assertEquals("258036", wallet.payPwd);
        }
    }

    @Test
    public void addingAWithdrawalAccountWithTheSmsCodeStoresIt() throws Exception {
        synchronized (state) {
            wallet.accounts.clear();
        }
        WalletActivity activity = openWallet();
        activity.findViewById(R.id.top_bar_right_tv).performClick();
        WalletManagerActivity manager = next(activity, WalletManagerActivity.class);
        manager.findViewById(R.id.withdraw_account_rl).performClick();
        WithdrawAccountManagerActivity accounts = next(manager, WithdrawAccountManagerActivity.class);
        Screens.settle();
        accounts.findViewById(R.id.add_withdraw_tv).performClick();
        AddWithdrawAccountActivity add = next(accounts, AddWithdrawAccountActivity.class);

        ((EditText) add.findViewById(R.id.et_name)).setText("王明");
        ((EditText) add.findViewById(R.id.et_ali_count)).setText("wangming@163.com");
        String previous = ShopServer.shared().lastSmsCode(user.mobile);
        add.findViewById(R.id.tv_send).performClick();
        ((EditText) add.findViewById(R.id.code)).setText(smsCodeAfter(previous));
        int adds = Screens.calls("/wallet/addExpmode");
        add.findViewById(R.id.tv_confirm).performClick();
        Screens.waitForCall("/wallet/addExpmode", adds + 1);

        synchronized (state) {
            assertEquals(1, wallet.accounts.size());
            assertEquals("wangming@163.com", wallet.accounts.get(0).card);
            assertEquals("王明", wallet.accounts.get(0).name);
        }
        assertTrue(add.isFinishing());
        RecyclerView list = (RecyclerView) accounts.findViewById(R.id.withdraw_account_rv);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withdrawingWithTheSmsCodeReducesTheBalanceOnTheServer() throws Exception {
        String before;
        int bills;
        synchronized (state) {
            if (wallet.accounts.isEmpty()) {
                ShopState.WithdrawAccount a = new ShopState.WithdrawAccount();
                a.id = "90";
                a.name = "王明";
                a.card = "wangming@163.com";
                wallet.accounts.add(a);
            }
            wallet.balance = "3260.50";
            before = wallet.balance;
            bills = wallet.bills.size();
        }
        WalletActivity activity = openWallet();
        int applies = Screens.calls("/wallet/apply");
        activity.findViewById(R.id.to_withdraw_rl).performClick();
        WithdrawActivity withdraw = next(activity, WithdrawActivity.class);
        Screens.waitForCall("/wallet/apply", applies + 1);

        ((EditText) withdraw.findViewById(R.id.price_edt)).setText("100.50");
        withdraw.findViewById(R.id.tv_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String previous = ShopServer.shared().lastSmsCode(user.mobile);
        dialog.findViewById(R.id.send_again_tv).performClick();
        ((EditText) dialog.findViewById(R.id.et_pass)).setText(smsCodeAfter(previous));
        int done = Screens.calls("/wallet/expApply");
        dialog.findViewById(R.id.confirm_tv).performClick();
        Screens.waitForCall("/wallet/expApply", done + 1);

        synchronized (state) {
            assertEquals(new BigDecimal(before).subtract(new BigDecimal("100.50")).toPlainString(), wallet.balance);
            assertEquals(bills + 1, wallet.bills.size());
            assertEquals("100.50", wallet.bills.get(0).amount);
        }
        assertTrue(withdraw.isFinishing());
    }
}
