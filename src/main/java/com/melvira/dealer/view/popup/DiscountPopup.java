/*
 * Shows a product's coupons in two sections: coupons that can still be received and coupons that
 * are already usable. bindData takes both lists from a CommodityDetailsBean.CouponBean and gives
 * them to two ProductCouponAdapter instances, each with its own label string. Row clicks come back
 * to onItemClick, which compares the clicked view's tag with those labels. A receivable row calls
 * DiscountListener.onItemAction with the coupon id; a usable row closes the popup and calls
 * onUsableClick. Each showPopup moves coupons whose isGet is now true from the receivable list
 * into the usable one and refreshes both sections, and it reads usableCoupons without a null
 * check, so bindData must come first.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.discount.ProductCouponAdapter;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class DiscountPopup extends BasePopupWindow implements View.OnClickListener, OnItemClickListener {
    public View outView;
    public ImageView closeIv;
    public RecyclerView canGetRv;
    private NoDataView canGetNoDataView;
    private ProductCouponAdapter canGetAdapter;
    public LinearLayout canGetContainer;
    /**
     * Receivable coupons. May be null; every use checks for that first.
     */
    private List<CommodityDetailsBean.CouponListBean> canGetCoupons;
    public RecyclerView usableRv;
    private NoDataView usableNoDataView;
    private ProductCouponAdapter usableAdapter;
    private LinearLayout usableContainer;
    /**
     * Usable coupons. Never null after bindData, which substitutes an empty list.
     */
    private List<CommodityDetailsBean.CouponListBean> usableCoupons;
    private DiscountListener discountListener;

    public DiscountPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discount_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        outView = contentView.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        closeIv = (ImageView) contentView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        canGetRv = (RecyclerView) contentView.findViewById(R.id.can_get_rv);
        canGetRv.setLayoutManager(new MyLinearLayoutManager(context));
        canGetAdapter = new ProductCouponAdapter(context);
        canGetRv.setAdapter(canGetAdapter);
        // Both adapters report to the same onItemClick, which tells them apart by the view tag.
        canGetAdapter.setClickListener(this);
        canGetNoDataView = (NoDataView) contentView.findViewById(R.id.get_no_data_view);

        canGetContainer = (LinearLayout) contentView.findViewById(R.id.can_get_container);

        usableRv = (RecyclerView) contentView.findViewById(R.id.usable_rv);
        usableRv.setLayoutManager(new MyLinearLayoutManager(context));
        usableAdapter = new ProductCouponAdapter(context);
        usableRv.setAdapter(usableAdapter);
        usableAdapter.setClickListener(this);
        usableNoDataView = (NoDataView) contentView.findViewById(R.id.usable_no_data_view);

        usableContainer = (LinearLayout) contentView.findViewById(R.id.usable_container);

        setAnimationStyle(R.style.popwin_anim_style);
    }

    public void showPopup(View v) {
        if (popupWindow != null) {
            dimBackground();
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            // Move coupons that have been received into the usable list
            for (int i = 0; canGetCoupons != null && i < canGetCoupons.size(); i++) {
                CommodityDetailsBean.CouponListBean bean = canGetCoupons.get(i);
                if (bean.isGet()) {
                    usableCoupons.add(bean);
                    // Removal shifts later items down, so i-- re-examines the same index. With [A
                    // received, B, C received], A moves, B is checked at index 0 and stays, and C
                    // moves from index 1. That leaves [B] and appends A, then C, to the usable
                    // list.
                    canGetCoupons.remove(i);
                    i--;
                }
            }
            // Visibility is recomputed after the move, so a section emptied by receiving coupons
            // shows its no-data view.
            if (canGetCoupons != null && canGetCoupons.size() != 0) {
                canGetNoDataView.setVisibility(View.GONE);
                canGetRv.setVisibility(View.VISIBLE);
            } else {
                canGetNoDataView.setVisibility(View.VISIBLE);
                canGetRv.setVisibility(View.GONE);
            }
            // The usable section is hidden as a whole when it is empty.
            if (usableCoupons.size() != 0){
                usableContainer.setVisibility(View.VISIBLE);
            }else {
                usableContainer.setVisibility(View.GONE);
            }

            // Both adapters are refreshed because the move changes both lists.
            canGetAdapter.notifyDataSetChanged();
            usableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_view:
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    public void bindData(CommodityDetailsBean.CouponBean couponBean) {
        canGetCoupons = couponBean.getReceive();
        if (canGetCoupons != null && canGetCoupons.size() != 0) {
            // This label is the same string onItemClick compares the clicked view's tag with.
            canGetAdapter.setCoupons(canGetCoupons, "点击领取");
            canGetNoDataView.setVisibility(View.GONE);
            canGetRv.setVisibility(View.VISIBLE);
        } else {
            canGetNoDataView.setVisibility(View.VISIBLE);
            canGetRv.setVisibility(View.GONE);
        }
        usableCoupons = couponBean.getUse();
        if (usableCoupons == null) {
            usableCoupons = new ArrayList<>();
        }
        // The adapter is given the usable list even when it is empty; only the container
        // visibility depends on the check.
        usableAdapter.setCoupons(usableCoupons, "可用商品");

        if (usableCoupons != null && usableCoupons.size() != 0) {
            usableContainer.setVisibility(View.VISIBLE);
        } else {
            usableContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(View v, int pos) {
        // A tag matching neither label falls through without effect.
        String tag = (String) v.getTag();
        switch (tag) {
            case "点击领取":
                if (discountListener != null) {
                    // The id comes from canGetAdapter at pos; neither list is changed here.
                    discountListener.onItemAction(canGetAdapter.getCouponId(pos), pos);
                }
                break;
            case "可用商品":
                // The popup is dismissed before the listener runs.
                dismiss();
                if (discountListener != null) {
                    discountListener.onUsableClick();
                }
                break;
        }
    }

    public void removeCanGetItem(int pos) {
        // The coupon is not removed from canGetCoupons here. Only showPopup moves coupons out, and
        // only those whose isGet is true.
        canGetAdapter.markGet(pos);
    }


    public void setDiscountListener(DiscountListener listener) {
        this.discountListener = listener;
    }

    public interface DiscountListener {
        void onItemAction(String couponId, int pos);
        void onUsableClick();
    }
}
