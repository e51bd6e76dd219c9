/*
 * Exercises the black card screens under Robolectric against ShopServer: the landing page's
 * WebView and its JavaScript bridge, buying a combo through Alipay, the member home and the pages
 * it opens, cash coupons, and choosing agency brands. Dealer 13800000002 acts as a non-member and
 * 13800000003 as a card holder, so the number that logs in decides what the server answers.
 * Screens are chained with Screens.next, which builds the activity the previous screen started.
 * Server effects are checked in the shared state under its lock, and each wait counts calls to a
 * path from a figure taken before the triggering action.
 */
package com.melvira.dealer.activity.black;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.EventListActivity;
import com.melvira.dealer.bean.black.BrandsBean;
import com.melvira.dealer.config.ApiEndpoints;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The black card against the server stand-in: the landing page's bridge, buying, the member home and its pages, agency brands. */
@RunWith(AppTestRunner.class)
public class BlackCardTest {

    /**
     * Builds the screen with no intent. The call count is taken before setup because setup sends
     * the first call.
     */
    private static <T extends Activity> T open(Class<T> type, String path) throws Exception {
        int before = Screens.calls(path);
        T activity = Robolectric.buildActivity(type).setup().get();
        Screens.waitForCall(path, before + 1);
        return activity;
    }

    /**
     * The member home always waits for its "/bc" call. Whether it stays open or sends the user to
     * the landing page depends on who is logged in.
     */
    private static BlackVipActivity memberHome() throws Exception {
        return open(BlackVipActivity.class, "/bc");
    }

    @Test
    public void theLandingPageLoadsTheCentreAndItsBridgeOpensWhatThePageAsks() throws Exception {
        Screens.logIn("13800000002");
        // The landing page's button finishes that page and starts WebActivity, which loads
        // ApiEndpoints.blackCenterUrl.
        BlackCardActivity landing = Robolectric.buildActivity(BlackCardActivity.class).setup().get();
        landing.findViewById(R.id.btn).performClick();
        assertTrue(landing.isFinishing());
        WebActivity web = Screens.next(landing, WebActivity.class);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals(ApiEndpoints.blackCenterUrl, shadowOf(view).getLastLoadedUrl());
        // The bridge object is the one registered as "blackListener", and its methods are called
        // directly on the test thread.
        WebActivity.JsBridge bridge = (WebActivity.JsBridge) shadowOf(view).getJavascriptInterface("blackListener");

        bridge.equityDetails();
        assertEquals(InterestsDetailsActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // checkDetails shows its dialog through the main looper, so the looper is idled before the
        // latest dialog is read.
        bridge.checkDetails();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details instanceof ShareDialog && details.isShowing());
        details.findViewById(R.id.submit_tv).performClick();
        assertEquals(AddBlackCardActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());

        // Built with the "form" extra set to 1. Here addBlackCard opens the purchase screen and
        // finishes the web screen.
        WebActivity again = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("form", 1)).setup().get();
        WebActivity.JsBridge bridge2 = (WebActivity.JsBridge) shadowOf((WebView) again.findViewById(R.id.web_view)).getJavascriptInterface("blackListener");
        bridge2.addBlackCard();
        assertEquals(AddBlackCardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void buyingTheCardOpensSuccessOnlyWhenAlipaySaysPaid() throws Exception {
        ShopState.User user = Screens.logIn("13800000002");
        AddBlackCardActivity buy = open(AddBlackCardActivity.class, "/combo/open");
        RecyclerView combos = (RecyclerView) buy.findViewById(R.id.combo_rv);
        assertEquals(2, combos.getAdapter().getItemCount());
        // The coupon line shows 100.00. Picking the first combo sets the pay button to 1880.00,
        // and Alipay is chosen as the payment method.
        assertEquals("- ¥ 100.00", text(buy, R.id.coupon_price_tv));
        combos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("立即支付 ¥ 1880.00 >", text(buy, R.id.submit_tv));
        buy.findViewById(R.id.alipay_tv).performClick();

        int bills = Screens.calls("/combo/buyCombo");
        buy.findViewById(R.id.submit_tv).performClick();
        Screens.waitForCall("/combo/buyCombo", bills + 1);
        // Four seconds of main-looper time let delayed work after the bill run. With no pay result
        // set, no OpenSuccessDialog appears, yet the server has recorded a payment of 1880.00 and
        // the user still has no card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowDialog.getLatestDialog() instanceof OpenSuccessDialog);
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // The last entry in cardPayments is the bill that was just created.
            ShopState.CardPayment p = state.cardPayments.get(state.cardPayments.size() - 1);
            assertEquals("1880.00", p.amount);
            assertEquals(user.id, p.userId);
            assertFalse(user.blackCard);
        }

        // The next PayTask result is set to "9000" before the second attempt. Only that attempt
        // shows OpenSuccessDialog.
        PayTask.setNextResultForTest("9000");
        buy.findViewById(R.id.submit_tv).performClick();
        // The count is bills + 2 because both attempts sent /combo/buyCombo.
        Screens.waitForCall("/combo/buyCombo", bills + 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof OpenSuccessDialog && done.isShowing());
    }

    @Test
    public void aNonMemberAskingTheMemberHomeIsSentToTheLandingPage() throws Exception {
        Screens.logIn("13800000002");
        BlackVipActivity home = memberHome();
        // For a non-member, the member home starts BlackCardActivity.
        assertEquals(BlackCardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMemberHomeShowsTheCardAndItsBalance() throws Exception {
        Screens.logIn("13800000003");
        BlackVipActivity home = memberHome();
        // The member's card number, balance, three interests and brand hint all come from the
        // "/bc" answer.
        assertEquals("NO.BC20260003", text(home, R.id.black_number_tv));
        assertEquals("1250.00", text(home, R.id.balance_tv));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.black_vip_interests_rv)).getAdapter().getItemCount());
        assertEquals("专属品牌", text(home, R.id.brands_hint_tv));
    }

    @Test
    public void thePromotionEarningsTabsShowTheirOwnFigures() throws Exception {
        Screens.logIn("13800000003");
        BlackVipActivity home = memberHome();
        home.findViewById(R.id.black_promote_rl).performClick();
        // The earnings screen is built from the intent the promotion row started. Its earnings tab
        // is selected on open.
        PromotionEarningsActivity screen = Robolectric.buildActivity(PromotionEarningsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View content = screen.findViewById(R.id.content_fl);
        assertTrue(screen.findViewById(R.id.earnings_tv).isSelected());
        assertTrue(Screens.visibleTexts(content).contains("累计收益"));
        screen.findViewById(R.id.promotion_tv).performClick();
        // Idling lets the tab swap the content that is shown in R.id.content_fl.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.visibleTexts(content).contains("推广人数"));
        assertFalse(Screens.visibleTexts(content).contains("累计收益"));
    }

    @Test
    public void rechargingAsksAPayBillAndLeavesTheBalanceUntilPaid() throws Exception {
        ShopState.User user = Screens.logIn("13800000003");
        BlackVipActivity home = memberHome();
        home.findViewById(R.id.recharge_tv).performClick();
        // Counted after the tap but before Screens.next builds the recharge screen, whose setup
        // sends the load.
        int loads = Screens.calls("/bc/recharge");
        ReChargeActivity recharge = Screens.next(home, ReChargeActivity.class);
        Screens.waitForCall("/bc/recharge", loads + 1);
        RecyclerView amounts = (RecyclerView) recharge.findViewById(R.id.rv_charge);
        assertEquals(2, amounts.getAdapter().getItemCount());
        // The second amount with Alipay is saved as a "recharge" payment of 3000.00, while the
        // card balance stays at 1250.00.
        amounts.findViewHolderForAdapterPosition(1).itemView.performClick();
        recharge.findViewById(R.id.cashier_desk_zfb_rl).performClick();
        int saves = Screens.calls("/bc/saveRecharge");
        recharge.findViewById(R.id.tv_charge).performClick();
        Screens.waitForCall("/bc/saveRecharge", saves + 1);
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            ShopState.CardPayment p = state.cardPayments.get(state.cardPayments.size() - 1);
            assertEquals("recharge", p.kind);
            assertEquals("3000.00", p.amount);
            assertEquals("1250.00", state.card(user).balance);
        }
    }

    @Test
    public void theBalanceRecordsAreSplitIntoInAndOut() throws Exception {
        Screens.logIn("13800000003");
        BlackVipActivity home = memberHome();
        home.findViewById(R.id.details_tv).performClick();
        // The wait is for two calls to /bc/balanceBill. After both, the two pages hold 2 and 1
        // records.
        int bills = Screens.calls("/bc/balanceBill");
        BlackBalanceActivity balance = Screens.next(home, BlackBalanceActivity.class);
        Screens.waitForCall("/bc/balanceBill", bills + 2);
        assertTrue(Screens.visibleTexts(balance.getWindow().getDecorView()).contains("￥1250.00"));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) balance.findViewById(R.id.pager);
        android.support.v4.app.FragmentStatePagerAdapter pages = (android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(2, ((RecyclerView) pages.getItem(0).getView().findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) pages.getItem(1).getView().findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void theInterestsPageListsEachInterest() throws Exception {
        Screens.logIn("13800000002");
        InterestsDetailsActivity page = open(InterestsDetailsActivity.class, "/combo/equity");
        RecyclerView details = (RecyclerView) page.findViewById(R.id.interests_details_rv);
        assertEquals(3, details.getAdapter().getItemCount());
        assertTrue(Screens.visibleTexts(details).contains("季度现金券"));
    }

    @Test
    public void anExclusiveBrandOpensItsGoods() throws Exception {
        Screens.logIn("13800000003");
        BlackVipActivity home = memberHome();
        home.findViewById(R.id.black_vip_brands_iv).performClick();
        int brands = Screens.calls("/bc/specialBrand");
        BlackBrandsActivity sections = Screens.next(home, BlackBrandsActivity.class);
        Screens.waitForCall("/bc/specialBrand", brands + 1);
        RecyclerView list = (RecyclerView) sections.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // Laying out the list gives it real child views, so that findViewHolderForAdapterPosition
        // returns holders for the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView second = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brand_name_tv);
        assertEquals("星耀灯饰", second.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        int goods = Screens.calls("/bc/list");
        // Tapping the second brand opens EventListActivity, which loads /bc/list and shows six
        // goods.
        EventListActivity event = Screens.next(sections, EventListActivity.class);
        Screens.waitForCall("/bc/list", goods + 1);
        RecyclerView shown = (RecyclerView) event.findViewById(R.id.rv);
        // the six goods of 星耀灯饰
        assertEquals(6, shown.getAdapter().getItemCount());
    }

    @Test
    public void theQuarterlyCashCouponsAreClaimedOnce() throws Exception {
        ShopState.User user = Screens.logIn("13800000003");
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // The card's coupon fields and records are reset under the lock, after which the test
            // expects the claim button to be visible.
            state.card(user).claimedQuarter = "";
            state.card(user).cashCoupon = "0.00";
            state.card(user).cashRecords.clear();
        }
        MineCashCouponActivity coupons = open(MineCashCouponActivity.class, "/bc/caseBill");
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.get_cash_coupon_tv).getVisibility());
        int claims = Screens.calls("/bc/cashCoupon");
        // Both counts are taken before the tap, because claiming sends /bc/cashCoupon and then
        // reloads /bc/caseBill. After both calls, 300.00 is shown, the button is gone and one
        // record is listed.
        int loads = Screens.calls("/bc/caseBill");
        coupons.findViewById(R.id.get_cash_coupon_tv).performClick();
        Screens.waitForCall("/bc/cashCoupon", claims + 1);
        Screens.waitForCall("/bc/caseBill", loads + 1);
        assertEquals("300.00", text(coupons, R.id.price_tv));
        assertEquals(View.GONE, coupons.findViewById(R.id.get_cash_coupon_tv).getVisibility());
        assertEquals(1, ((RecyclerView) coupons.findViewById(R.id.cash_coupon_details_rv)).getAdapter().getItemCount());
    }

    @Test
    public void theExclusiveDiscountListsItsGoods() throws Exception {
        Screens.logIn("13800000003");
        MineCashCouponActivity coupons = open(MineCashCouponActivity.class, "/bc/caseBill");
        // The exclusive discount button opens EventListActivity, which loads /lists/vipDiscount
        // and lists four goods.
        coupons.findViewById(R.id.submit_tv).performClick();
        int lists = Screens.calls("/lists/vipDiscount");
        EventListActivity event = Screens.next(coupons, EventListActivity.class);
        Screens.waitForCall("/lists/vipDiscount", lists + 1);
        assertEquals(4, ((RecyclerView) event.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void agencyBrandsAreChosenCheckedAndTheMainOneSaved() throws Exception {
        ShopState.User user = Screens.logIn("13800000003");
        BlackVipActivity home = memberHome();
        home.findViewById(R.id.black_vip_all_brand_tv).performClick();
        int lists = Screens.calls("/bc/brands");
        BlackChooseBrandsActivity choose = Screens.next(home, BlackChooseBrandsActivity.class);
        // The chooser sends /bc/brands twice before its grid is read.
        Screens.waitForCall("/bc/brands", lists + 2);
        RecyclerView grid = (RecyclerView) choose.findViewById(R.id.rv);
        List<String> texts = Screens.visibleTexts(grid);
        assertTrue(texts.contains("品质吊灯"));
        assertTrue(texts.contains("古镇匠心"));
        // a brand not yet picked takes a tick when tapped
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Searches every adapter position for the row named "星耀灯饰". The layout above makes each
        // holder available; if no row matches, picked stays null and the next line throws.
        View picked = null;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            TextView name = (TextView) row.findViewById(R.id.tv);
            if (name != null && name.getText().toString().equals("星耀灯饰")) picked = row;
        }
        assertEquals(View.GONE, picked.findViewById(R.id.selected_iv).getVisibility());
        picked.findViewById(R.id.root).performClick();
        assertEquals(View.VISIBLE, picked.findViewById(R.id.selected_iv).getVisibility());

        choose.findViewById(R.id.submit_tv).performClick();
        // The count is taken after submit but before the check screen is built, because that
        // screen's setup sends /bc/agency.
        int agency = Screens.calls("/bc/agency");
        BlackCheckBrandsActivity check = Screens.next(choose, BlackCheckBrandsActivity.class);
        Screens.waitForCall("/bc/agency", agency + 1);
        assertEquals(2, ((RecyclerView) check.findViewById(R.id.rv)).getAdapter().getItemCount());

        check.findViewById(R.id.top_bar_right_tv).performClick();
        SelectMainBrandActivity main = Screens.next(check, SelectMainBrandActivity.class);
        RecyclerView brands = (RecyclerView) main.findViewById(R.id.rv);
        // Tapping the second row's root makes the save button visible. Saving stores main as [1,
        // 3].
        brands.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root).performClick();
        int saves = Screens.calls("/bc/saveBrand");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_tv).getVisibility());
        main.findViewById(R.id.btn_tv).performClick();
        Screens.waitForCall("/bc/saveBrand", saves + 1);
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            assertEquals("[1, 3]", state.card(user).main.toString());
        }
    }

    @Test
    public void confirmingTheAgencyBrandsInViewModeLeavesOnlyTheNewChooser() throws Exception {
        Screens.logIn("13800000003");
        BlackVipActivity home = memberHome();
        home.findViewById(R.id.black_vip_all_brand_tv).performClick();
        BlackChooseBrandsActivity choose = Screens.next(home, BlackChooseBrandsActivity.class);
        choose.findViewById(R.id.submit_tv).performClick();
        BlackCheckBrandsActivity check = Screens.next(choose, BlackCheckBrandsActivity.class);
        // the brands in view mode, with room for more than the none shown: its button opens the chooser anew
        SelectMainBrandActivity.start(check, new ArrayList<BrandsBean.ListBean>(), true, 5);
        SelectMainBrandActivity view = Screens.next(check, SelectMainBrandActivity.class);
        view.findViewById(R.id.btn_tv).performClick();
        assertTrue(view.isFinishing());
        assertTrue(check.isFinishing());
        assertTrue(choose.isFinishing());
        // Screens.next on the view screen builds the chooser it started, and that chooser is still
        // open.
        assertFalse(Screens.next(view, BlackChooseBrandsActivity.class).isFinishing());
    }

    @Test
    public void theInvitationPosterCarriesTheCouponAndIsSaved() throws Exception {
        Screens.logIn("13800000003");
        BlackVipActivity home = memberHome();
        home.findViewById(R.id.top_bar_right_tv).performClick();
        // The save entry in the home's share dialog opens the poster, whose text carries the
        // 100.00 coupon.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_picture_tv).performClick();
        BlackShareActivity poster = Screens.next(home, BlackShareActivity.class);
        assertEquals("扫码立得￥100.00元黑卡会员抵用券", text(poster, R.id.tv));
        poster.findViewById(R.id.share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_picture_tv).performClick();
        // Saving from the poster's own dialog shows a toast that begins with "图片已保存至".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
    }
}
