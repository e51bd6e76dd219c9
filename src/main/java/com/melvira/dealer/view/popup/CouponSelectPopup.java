/*
 * Lets the user pick coupons from the usable list of a CheckGoodsBean.CouponBean, with a second
 * tab listing the unusable ones, and reports a confirmed pick through OnConfirmListener. bindData
 * stores the bean, copies each usable coupon's selected and enabled flags into useSelectedStates
 * and useEnableStates, and fills both adapters. Clicks in the usable list reach onItemClick, which
 * rebuilds the count, the discount total and selectedCoupons from the beans' flags. Confirm writes
 * the beans' current flags back into the two state lists. showPopup copies those lists onto the
 * beans again, so picks made and then closed without confirming are dropped on the next open.
 * bindData has to run before showPopup or any tab switch, because both read couponBean.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.discount.CheckGoodsAdapter;
import com.melvira.dealer.bean.CheckGoodsBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectPopup extends BasePopupWindow implements View.OnClickListener,OnItemClickListener {

    public ImageView closeIv;
    public View useCouponView;
    public TextView useCouponTv;
    public LinearLayout useCouponContainer;
    public View noUseCouponView;
    public TextView noUseCouponTv;
    public LinearLayout noUseCouponContainer;
    public LinearLayout titleContainer;
    public TextView couponTotalPriceTv;
    public TextView couponCountTv;
    public LinearLayout totalCouponContainer;

    public RecyclerView useRv;
    private RecyclerView disableRv;
    public TextView confirmTv;
    private NoDataView noDataView;
    /**
     * Source of both coupon lists. It is set in bindData and read by the tab, show, confirm and
     * total methods.
     */
    private CheckGoodsBean.CouponBean couponBean;
    private CheckGoodsAdapter useAdapter, disableAdapter;
    private  OnConfirmListener confirmListener;

    /**
     * Sum of getDiscount over the selected usable coupons, rebuilt from zero by
     * recalculateSelection.
     */
    private double totalDiscount = 0;
    /**
     * Coupons found selected at the last recalculation, in list order. It is null until the first
     * recalculation, a case getSelectedCoupons covers.
     */
    private ArrayList<CheckGoodsBean.CouponListBean> selectedCoupons;

    public CouponSelectPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_coupon_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        contentView.findViewById(R.id.out_view).setOnClickListener(this);
        closeIv = (ImageView) contentView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        useCouponTv = (TextView) contentView.findViewById(R.id.use_coupon_tv);
        useCouponView = (View) contentView.findViewById(R.id.use_coupon_view);
        useCouponContainer = (LinearLayout) contentView.findViewById(R.id.use_coupon_container);
        useCouponContainer.setOnClickListener(this);
        noUseCouponTv = (TextView) contentView.findViewById(R.id.no_use_coupon_tv);
        noUseCouponView = (View) contentView.findViewById(R.id.no_use_coupon_view);
        noUseCouponContainer = (LinearLayout) contentView.findViewById(R.id.no_use_coupon_container);
        noUseCouponContainer.setOnClickListener(this);
        titleContainer = (LinearLayout) contentView.findViewById(R.id.title_container);
        couponCountTv = (TextView) contentView.findViewById(R.id.coupon_count_tv);
        couponTotalPriceTv = (TextView) contentView.findViewById(R.id.coupon_total_price_tv);
        totalCouponContainer = (LinearLayout) contentView.findViewById(R.id.total_coupon_container);
        confirmTv = (TextView) contentView.findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
        useRv = (RecyclerView) contentView.findViewById(R.id.use_rv);
        useRv.setLayoutManager(new LinearLayoutManager(context));
        useAdapter = new CheckGoodsAdapter(context);
        useRv.setAdapter(useAdapter);
        // Only the usable list reports clicks. disableAdapter gets no listener, so taps there
        // never change the totals.
        useAdapter.setClickListener(this);
        disableRv = (RecyclerView) contentView.findViewById(R.id.disable_rv);
        disableRv.setLayoutManager(new LinearLayoutManager(context));
        disableAdapter = new CheckGoodsAdapter(context);
        disableRv.setAdapter(disableAdapter);

        noDataView = (NoDataView) contentView.findViewById(R.id.no_data_view);


        setAnimationStyle(R.style.popwin_anim_style);
    }

    public void showPopup(View v) {
        if (popupWindow != null) {
            // Restores the flags saved at the last bindData or confirm. Index i of getUse() must
            // line up with the two state lists, which bindData builds together, so the usable list
            // must keep its size and order until the next bindData.
            for (int i = 0; i < couponBean.getUse().size(); i++) {
                CheckGoodsBean.CouponListBean bean = couponBean.getUse().get(i);
                bean.setSelected(useSelectedStates.get(i));
                bean.setEnable(useEnableStates.get(i));
            }
            useAdapter.notifyDataSetChanged();
            // Totals are recomputed from the restored flags before the popup appears, so the
            // header matches the list.
            recalculateSelection();
            dimBackground();
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0,
                    0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_view:
            case R.id.close_iv:
                // Closing without confirming empties selectedCoupons, so getSelectedCoupons returns an
                // empty list until the popup is shown again or an item is clicked. totalDiscount
                // is left as it was.
                selectedCoupons = new ArrayList<>();
                dismiss();
                break;
            case R.id.use_coupon_container:
            case R.id.no_use_coupon_container:
                // Switching tabs only changes which list is visible; selections are untouched.
                updateCouponTabs(v.getId());
                break;
            case R.id.confirm_tv:
                // Saving here is what makes a pick last: the next showPopup restores exactly these
                // flags.
                for (int i = 0; i < couponBean.getUse().size(); i++) {
                    CheckGoodsBean.CouponListBean bean = couponBean.getUse().get(i);
                    useSelectedStates.set(i, bean.isSelected());
                    useEnableStates.set(i, bean.isEnable());
                }

                if (confirmListener != null) {
                    // The listener runs before the dismiss. It can read getSelectedCoupons and
                    // getTotalDiscount, which hold the result of the last recalculation.
                    confirmListener.onConfirm();
                }

                dismiss();

                break;

        }
    }
    private void updateCouponTabs(int itemId) {
        /**切换下划线*/
        useCouponView.setVisibility(R.id.use_coupon_container == itemId ? View.VISIBLE : View.GONE);
        // The underline and text state follow itemId. The content below takes the unusable branch
        // for every id other than use_coupon_container, and the callers here pass only the two tab
        // ids.
        noUseCouponView.setVisibility(R.id.no_use_coupon_container == itemId ? View.VISIBLE : View.GONE);
        /**切换text颜色*/
        useCouponTv.setSelected(R.id.use_coupon_container == itemId ? true : false);
        noUseCouponTv.setSelected(R.id.no_use_coupon_container == itemId ? true : false);
        /**切换显示内容*/
        if (R.id.use_coupon_container == itemId) {
            /**显示可用优惠券*/
            if (couponBean.getUse().size() != 0) {
                // noDataView is one view shared by both tabs, so each branch sets it. An empty
                // list shows it in place of the list, and the other tab's list is set GONE at the
                // end of the branch.
                useRv.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                useRv.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            disableRv.setVisibility(View.GONE);
        } else {
            /**显示不可用优惠券*/
            if (couponBean.getDisable().size() != 0) {
                disableRv.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                disableRv.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            useRv.setVisibility(View.GONE);
        }
    }

    public void bindData(CheckGoodsBean.CouponBean couponBean) {
        this.couponBean = couponBean;

        // The state lists are rebuilt from the new bean's flags, replacing any earlier confirmed
        // state.
        useSelectedStates.clear();
        useEnableStates.clear();
        for (int i = 0; i < this.couponBean.getUse().size(); i++) {
            CheckGoodsBean.CouponListBean bean = this.couponBean.getUse().get(i);
            useSelectedStates.add(bean.isSelected());
            useEnableStates.add(bean.isEnable());
        }

        // Opens on the usable tab with counts in both tab titles; for example, three usable
        // coupons give a title ending in (3).
        updateCouponTabs(R.id.use_coupon_container);
        useCouponTv.setText("可用优惠券" + " (" + this.couponBean.getUse().size() + ")");
        noUseCouponTv.setText("不可用优惠券" + " (" + this.couponBean.getDisable().size() + ")");

        useAdapter.setCoupons(this.couponBean.getUse(), "use");
        disableAdapter.setCoupons(this.couponBean.getDisable(), "disable");
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos is not used; the totals are rebuilt from every usable bean's selected flag.
        recalculateSelection();
    }

    private void recalculateSelection() {
        totalDiscount = 0;
        // A new list is made each time, so a list returned earlier by getSelectedCoupons is not
        // altered by later recalculations.
        selectedCoupons = new ArrayList<>();
        int totalCount = 0;
        for (int i = 0; i < couponBean.getUse().size(); i++) {
            CheckGoodsBean.CouponListBean bean = couponBean.getUse().get(i);
            if (bean.isSelected()) {
                totalCount++;
                // The running total is turned back into a string so each addition goes through
                // BigDecimalUtils.add with scale 2, not plain double addition.
                totalDiscount = BigDecimalUtils.add(bean.getDiscount(),
                        totalDiscount + "", 2);
                selectedCoupons.add(bean);
            }
        }
        // Example: with discounts 5 and 3.5 selected, totalCount is 2 and totalDiscount goes from
        // 0 to 5 to 8.5. With none selected, the total container is hidden and the count text is
        // 0.
        totalCouponContainer.setVisibility(totalCount > 0 ? View.VISIBLE
                : View.GONE);
        couponCountTv.setText(totalCount + "");
        couponTotalPriceTv.setText("¥" + BigDecimalUtils.format2(totalDiscount));
    }

    public ArrayList<CheckGoodsBean.CouponListBean> getSelectedCoupons() {
            // Covers calls made before any recalculation. The caller receives the field itself, so
            // changes it makes show up here until the next recalculation or close.
            if (selectedCoupons == null) {
                selectedCoupons = new ArrayList<>();
            }

        return selectedCoupons;
    }

    /**
     * Value from the last recalculateSelection, or zero before the first one.
     */
    public double getTotalDiscount() {
        return totalDiscount;
    }

   public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
    public interface OnConfirmListener {
        void onConfirm();
    }

    // Confirmed states of the usable coupons, restored each time the popup is shown
    List<Boolean> useSelectedStates = new ArrayList<>();
    /**
     * useEnableStates keeps the enabled flag the same way, so confirm and showPopup save and
     * restore it alongside selection. Both lists get exactly one entry per usable coupon in
     * bindData, and set() never changes their size.
     */
    List<Boolean> useEnableStates = new ArrayList<>();
}
