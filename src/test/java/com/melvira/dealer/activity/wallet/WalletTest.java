/*
 * Tests for the wallet screens: the balance, setting, checking and resetting the payment password,
 * adding and deleting withdrawal accounts, withdrawing, and the record and bill lists. Before each
 * test the user logs in and the user's ShopState.Wallet is fetched under the state lock. Tests
 * change that wallet directly to set up a case, then read it back after the screens have made
 * their requests. SMS codes come from the server's record of the last code sent to the user's
 * mobile. Outcomes are checked on the state or through the HTTP status the server recorded for a
 * path.
 */
package com.melvira.dealer.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The wallet against the server stand-in: balance, payment password, withdrawal accounts, withdrawing. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    private ShopState state;
    private ShopState.User user;
    /**
     * The same wallet object the server answers from. Tests write its fields under the state lock,
     * and the server sees them on its next request.
     */
    private ShopState.Wallet wallet;

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        user = Screens.logIn();
        synchronized (state) {
            wallet = state.wallet(user);
        }
    }

    /**
     * Walks every recorded call and keeps the status of the last one to this path; -1 means the
     * path was never called.
     */
    private static int lastStatus(String path) {
        int status = -1;
        for (ShopServer.Call c : ShopServer.shared().calls()) {
            if (c.path.equals(path)) status = c.status;
        }
        return status;
    }

    private WalletActivity openWallet() throws Exception {
        // Counting before the build means the wait needs the /wallet request of this new activity,
        // not one left from an earlier test.
        int before = Screens.calls("/wallet");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Screens.waitForCall("/wallet", before + 1);
        return activity;
    }

    /**
     * Polls until the last code for the user's mobile is present and differs from previous, so a
     * code left by an earlier send is never typed in. Callers read previous before tapping send.
     */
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
        // The screen's balance text must equal the server's string exactly, with no reformatting.
        assertEquals(balance, ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void settingThePayPasswordStoresItAndAWrongOldOneIsRefused() throws Exception {
        synchronized (state) {
            // An empty stored password starts the test in the set flow; the first entry through
            // the settings then saves without asking for an old password.
            wallet.payPwd = "";
        }
        WalletActivity activity = openWallet();
        activity.findViewById(R.id.top_bar_right_tv).performClick();
        WalletManagerActivity manager = Screens.next(activity, WalletManagerActivity.class);

        manager.findViewById(R.id.change_payment_password_rl).performClick();
        ChangePaymentPasswordActivity set = Screens.next(manager, ChangePaymentPasswordActivity.class);
        EditText box = (EditText) set.findViewById(R.id.password_view);
        int saves = Screens.calls("/wallet/savePaypwd");
        // The same six digits go in twice, and the save request is awaited only after the second
        // entry.
        box.setText("258036");
        box.setText("258036");
        Screens.waitForCall("/wallet/savePaypwd", saves + 1);
        synchronized (state) {
            assertEquals("258036", wallet.payPwd);
        }

        // the settings now change the password: the old one is asked first
        manager.findViewById(R.id.change_payment_password_rl).performClick();
        // With a password now stored, the same settings entry opens the change flow, whose hint
        // asks for the old password.
        ChangePaymentPasswordActivity change = Screens.next(manager, ChangePaymentPasswordActivity.class);
        TextView hint = (TextView) change.findViewById(R.id.hint_tv);
        assertEquals(change.getString(R.string.pl_fix_pay_pwd), hint.getText().toString());
        int checks = Screens.calls("/wallet/checkPaypwd");
        ((EditText) change.findViewById(R.id.password_view)).setText("111111");
        Screens.waitForCall("/wallet/checkPaypwd", checks + 1);
        // A wrong old password is refused with HTTP 400, the hint stays on the old-password
        // prompt, and the stored password is unchanged.
        assertEquals(400, lastStatus("/wallet/checkPaypwd"));
        assertEquals(change.getString(R.string.pl_fix_pay_pwd), hint.getText().toString());
        synchronized (state) {
            assertEquals("258036", wallet.payPwd);
        }
    }

    @Test
    public void addingAWithdrawalAccountWithTheSmsCodeStoresIt() throws Exception {
        synchronized (state) {
            // Starting with no accounts makes the single stored account after the add the one
            // entered here.
            wallet.accounts.clear();
        }
        WalletActivity activity = openWallet();
        activity.findViewById(R.id.top_bar_right_tv).performClick();
        WalletManagerActivity manager = Screens.next(activity, WalletManagerActivity.class);
        manager.findViewById(R.id.withdraw_account_rl).performClick();
        WithdrawAccountManagerActivity accounts = Screens.next(manager, WithdrawAccountManagerActivity.class);
        // Lets the account list's load finish before the add button is clicked.
        Screens.settle();
        accounts.findViewById(R.id.add_withdraw_tv).performClick();
        AddWithdrawAccountActivity add = Screens.next(accounts, AddWithdrawAccountActivity.class);

        ((EditText) add.findViewById(R.id.et_name)).setText("王明");
        ((EditText) add.findViewById(R.id.et_ali_count)).setText("wangming@163.com");
        // Read before tapping send, so smsCodeAfter waits for the code this send produces.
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
        // Once the add succeeds, the add screen finishes and the account list shows exactly one
        // account.
        assertTrue(add.isFinishing());
        RecyclerView list = (RecyclerView) accounts.findViewById(R.id.withdraw_account_rv);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withdrawingWithTheSmsCodeReducesTheBalanceOnTheServer() throws Exception {
        String before;
        int bills;
        synchronized (state) {
            // An account is added only if none is stored, since other tests clear or replace the
            // list and tests run in no fixed order.
            if (wallet.accounts.isEmpty()) {
                ShopState.WithdrawAccount a = new ShopState.WithdrawAccount();
                a.id = "90";
                a.name = "王明";
                a.card = "wangming@163.com";
                wallet.accounts.add(a);
            }
            // Worked case: 3260.50 minus 100.50 gives 3160.00 through BigDecimal, and
            // toPlainString keeps the two decimals, so it matches the server's string exactly.
            wallet.balance = "3260.50";
            before = wallet.balance;
            bills = wallet.bills.size();
        }
        WalletActivity activity = openWallet();
        int applies = Screens.calls("/wallet/apply");
        activity.findViewById(R.id.to_withdraw_rl).performClick();
        WithdrawActivity withdraw = Screens.next(activity, WithdrawActivity.class);
        // The withdraw screen requests /wallet/apply on opening, and that answer must be in before
        // an amount is entered.
        Screens.waitForCall("/wallet/apply", applies + 1);

        ((EditText) withdraw.findViewById(R.id.price_edt)).setText("100.50");
        withdraw.findViewById(R.id.tv_confirm).performClick();
        // Confirming the amount opens a dialog that takes the SMS code; send_again_tv requests a
        // fresh code.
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
            // The new bill is inserted first, so index 0 holds the 100.50 withdrawal.
            assertEquals("100.50", wallet.bills.get(0).amount);
        }
        assertTrue(withdraw.isFinishing());
    }
    private static View row(RecyclerView rv, int position) {
        // An exact width and at most 4000 px of height let the list wrap its rows. It is then laid
        // out at its measured height, so the row at this position has a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds a wallet record whose amount and total are the same value, stamped with the current
     * time in seconds.
     */
    private ShopState.WalletRecord record(String title, String amount) {
        ShopState.WalletRecord r = new ShopState.WalletRecord();
        r.title = title;
        r.amount = amount;
        r.total = amount;
        r.created = System.currentTimeMillis() / 1000;
        return r;
    }

    @Test
    public void thePendingAndWithdrawnRecordsShowTheirOwnLists() throws Exception {
        synchronized (state) {
            // Each list gets a distinct first record, so each screen can be checked to show its
            // own record and not the other list's.
            wallet.unsettled.add(0, record("20261216001", "860.00"));
            wallet.withdrawn.add(0, record("20261216002", "300.00"));
        }
        WalletActivity activity = openWallet();
        int[] buttons = {R.id.wait_settlement_rl, R.id.withdraw_rl};
        String[] paths = {"/wallet/unSettlement", "/wallet/income"};
        String[] shown = {"20261216001", "20261216002"};
        // Pass 0 opens the pending list through /wallet/unSettlement and pass 1 the withdrawn list
        // through /wallet/income. shown[1 - i] is the other list's record, which must not appear.
        for (int i = 0; i < 2; i++) {
            int before = Screens.calls(paths[i]);
            activity.findViewById(buttons[i]).performClick();
            WalletRecordActivity records = Screens.next(activity, WalletRecordActivity.class);
            Screens.waitForCall(paths[i], before + 1);
            RecyclerView rv = (RecyclerView) records.findViewById(R.id.rv);
            String texts = Screens.visibleTexts(row(rv, 0)).toString();
            assertTrue(texts, texts.contains(shown[i]));
            assertFalse(texts, texts.contains(shown[1 - i]));
        }
    }

    @Test
    public void theMonthsBillsFilterByTypeAndABillOpensItsDetail() throws Exception {
        ShopState.Bill withdrawal = new ShopState.Bill();
        synchronized (state) {
            ShopState.Bill settle = new ShopState.Bill();
            // The id falls between 800000 and 899999, taken from the clock's last five digits. The
            // withdrawal takes the next id and a time one second earlier.
            settle.id = String.valueOf(800000 + System.currentTimeMillis() % 100000);
            settle.type = "in";
            settle.kind = "1";
            settle.amount = "860.00";
            settle.title = "订单结算";
            settle.created = System.currentTimeMillis() / 1000;
            withdrawal.id = String.valueOf(Long.parseLong(settle.id) + 1);
            withdrawal.type = "out";
            withdrawal.kind = "6";
            withdrawal.amount = "300.00";
            withdrawal.title = "提现到支付宝";
            withdrawal.created = settle.created - 1;
            // Both bills go in at index 0, the withdrawal first, so the settlement ends up at
            // index 0 and the withdrawal at index 1.
            wallet.bills.add(0, withdrawal);
            wallet.bills.add(0, settle);
        }
        WalletActivity activity = openWallet();
        int bills = Screens.calls("/wallet/bill");
        activity.findViewById(R.id.bill_rl).performClick();
        PayMentActivity payments = Screens.next(activity, PayMentActivity.class);
        Screens.waitForCall("/wallet/bill", bills + 1);
        RecyclerView rv = (RecyclerView) payments.findViewById(R.id.rv_payment);
        assertTrue(Screens.visibleTexts(row(rv, 0)).toString(), Screens.visibleTexts(row(rv, 0)).contains("订单结算"));

        // the withdrawal filter
        payments.findViewById(R.id.top_bar_right_tv).performClick();
        // The filter is a popup window; its content view is kept and reused for the later filter
        // click.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // tv_forword selects the withdrawal type, and confirming sends a second /wallet/bill
        // request.
        filter.findViewById(R.id.tv_forword).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        Screens.waitForCall("/wallet/bill", bills + 2);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            assertFalse(Screens.visibleTexts(row(rv, i)).contains("订单结算"));
        }
        assertTrue(Screens.visibleTexts(row(rv, 0)).toString(), Screens.visibleTexts(row(rv, 0)).contains("提现到支付宝"));

        int details = Screens.calls("/wallet/billDetail");
        row(rv, 0).performClick();
        BillDetailsActivity detail = Screens.next(payments, BillDetailsActivity.class);
        Screens.waitForCall("/wallet/billDetail", details + 1);
        List<String> texts = Screens.visibleTexts(detail.getWindow().getDecorView());
        // The detail shows the amount signed as money going out, together with the withdrawal type
        // text.
        assertTrue(texts.toString(), texts.contains("-300.00"));
        assertTrue(texts.toString(), texts.contains("提现"));

        // a filter chosen after the session ended asks for the login again
        synchronized (state) {
            // Ends the session for the token the app saved in its preferences, so the next bill
            // request is refused.
            state.expireSession(SpUtils.getDefault().getString(PrefKeys.token));
        }
        payments.findViewById(R.id.top_bar_right_tv).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        Screens.waitForCall("/wallet/bill", bills + 3);
        // The refused bill request must send the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(payments).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountIsDeletedAndAnotherPickedForTheWithdrawal() throws Exception {
        synchronized (state) {
            wallet.accounts.clear();
            // Two accounts for the same holder with ids "91" and "92"; deleting row 0 leaves only
            // "92".
            String[][] accounts = {{"91", "王明", "wangming@163.com"}, {"92", "王明", "13800000000"}};
            for (String[] a : accounts) {
                ShopState.WithdrawAccount account = new ShopState.WithdrawAccount();
                account.id = a[0];
                account.name = a[1];
                account.card = a[2];
                wallet.accounts.add(account);
            }
        }
        int applies = Screens.calls("/wallet/apply");
        // The withdraw screen is opened on its own, so picking an account returns to it.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        Screens.waitForCall("/wallet/apply", applies + 1);
        int modes = Screens.calls("/wallet/expmodes");
        withdraw.findViewById(R.id.tv_add).performClick();
        WithdrawAccountManagerActivity accounts = Screens.next(withdraw, WithdrawAccountManagerActivity.class);
        Screens.waitForCall("/wallet/expmodes", modes + 1);
        RecyclerView rv = (RecyclerView) accounts.findViewById(R.id.withdraw_account_rv);

        int deletes = Screens.calls("/wallet/expmodeDel");
        row(rv, 0).findViewById(R.id.delete_tv).performClick();
        Screens.waitForCall("/wallet/expmodeDel", deletes + 1);
        synchronized (state) {
            assertEquals(1, wallet.accounts.size());
            assertEquals("92", wallet.accounts.get(0).id);
        }
        assertEquals(1, rv.getAdapter().getItemCount());

        // Tapping the remaining row picks it: the account list finishes and the withdraw screen
        // shows that account's card.
        row(rv, 0).findViewById(R.id.ll).performClick();
        assertTrue(accounts.isFinishing());
        assertEquals("13800000000", ((TextView) withdraw.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void thePayPasswordIsResetWithAnSmsCode() throws Exception {
        synchronized (state) {
            wallet.payPwd = "135790";
            // Sets a stored password and zeroes pwdCheckedAt before the forget flow starts.
            wallet.pwdCheckedAt = 0;
        }
        WalletActivity activity = openWallet();
        activity.findViewById(R.id.top_bar_right_tv).performClick();
        WalletManagerActivity manager = Screens.next(activity, WalletManagerActivity.class);
        manager.findViewById(R.id.forget_payment_password_rl).performClick();
        ForgetPaymentPasswordActivity forget = Screens.next(manager, ForgetPaymentPasswordActivity.class);
        String previous = ShopServer.shared().lastSmsCode(user.mobile);
        forget.findViewById(R.id.tv_send).performClick();
        ((EditText) forget.findViewById(R.id.et_code)).setText(smsCodeAfter(previous));
        int checks = Screens.calls("/wallet/checkSendPay");
        forget.findViewById(R.id.tv_confirm).performClick();
        Screens.waitForCall("/wallet/checkSendPay", checks + 1);
        // A correct SMS code passes /wallet/checkSendPay, after which the forget screen finishes
        // and starts the set screen.
        assertTrue(forget.isFinishing());

        ChangePaymentPasswordActivity set = Screens.next(forget, ChangePaymentPasswordActivity.class);
        EditText box = (EditText) set.findViewById(R.id.password_view);
        int saves = Screens.calls("/wallet/savePaypwd");
        // The new password replaces the stored one without the old one being asked for.
        box.setText("246813");
        box.setText("246813");
        Screens.waitForCall("/wallet/savePaypwd", saves + 1);
        synchronized (state) {
            assertEquals("246813", wallet.payPwd);
        }
    }
}
