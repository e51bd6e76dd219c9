/*
 * Lists the coupons that can be applied to an order, with a mode string that decides whether the
 * check mark shows and whether taps do anything. In "use" mode, a tap on the right part of a row
 * toggles that coupon's selected flag through toggleSelection. The same call disables every other
 * coupon with the same bid, or re-enables them when the coupon is deselected, and then redraws the
 * whole list. After that the click is reported to clickListener. bind derives each row's enabled
 * look, hint text and labels from the coupon's type, region, range, enable and noUse fields.
 */
package com.melvira.dealer.activity.discount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.CheckGoodsBean;

import java.util.List;

public class CheckGoodsAdapter extends BaseListAdapter<CheckGoodsBean.CouponListBean>{

    /**
     * "disable" hides the check mark and "use" turns on toggling; it must be set through
     * setCoupons before rows bind, because bind calls mode.equals.
     */
    private String mode;

    public CheckGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.confirm_coupon_item_layout, parent, false);
        return new CheckCouponViewHolder(view);
    }

    public void setCoupons(List<CheckGoodsBean.CouponListBean> coupons,String mode){
        // Swaps the list reference without notifying, so the caller has to refresh the view
        // afterwards.
        this.items = coupons;
        this.mode = mode;
    }

    public class CheckCouponViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView priceView;
        public TextView rmbView;
        public TextView rateView;
        public TextView specView;
        public RelativeLayout leftContent;
        public TextView nameView;
        public TextView timeView;
        public TextView hintView;
        public ImageView selectedView;
        public RelativeLayout rightContainer;

        public CheckCouponViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            priceView = (TextView) itemView.findViewById(R.id.price_tv);
            rmbView = (TextView) itemView.findViewById(R.id.rmb_tv);
            rateView = (TextView) itemView.findViewById(R.id.rate_tv);
            specView = (TextView) itemView.findViewById(R.id.spec_tv);
            leftContent = (RelativeLayout)itemView.findViewById(R.id.left_content);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            hintView = (TextView) itemView.findViewById(R.id.hint_tv);
            selectedView = (ImageView)itemView.findViewById(R.id.selected_iv);
            rightContainer = (RelativeLayout)itemView.findViewById(R.id.right_container);
        }

        public void bind(CheckGoodsBean.CouponListBean coupon) {
            // Type "1" shows the currency sign, and any other type shows the rate label instead.
            if (coupon.getType().equals("1")) {
                rmbView.setVisibility(View.VISIBLE);
                rateView.setVisibility(View.GONE);
            } else {
                rmbView.setVisibility(View.GONE);
                rateView.setVisibility(View.VISIBLE);
            }

            // The enabled look comes from isEnable here; noUse is applied at the end of bind and
            // can still force it off.
            leftContent.setEnabled(coupon.isEnable());
            nameView.setEnabled(coupon.isEnable());
            timeView.setEnabled(coupon.isEnable());
            rightContainer.setEnabled(coupon.isEnable());

            if (coupon.getRegion().equals("1")) {
                hintView.setText("可与上样补贴金叠加使用");
            } else {
                hintView.setText("不可与上样补贴金叠加使用");
            }
            // A coupon disabled by a selected coupon of the same brand gets the "cannot be
            // combined with the checked coupon" hint, which replaces the region hint set just
            // above.
            if (!coupon.isEnable()) {
                hintView.setText("不可与已勾选券叠加使用");
            }
            priceView.setText(coupon.getValue());
            specView.setText("满" + coupon.getTotal() + "可用");
            if (coupon.getRange().equals("1")) {
                nameView.setText(coupon.getName() + "部分商品");
            } else {
                nameView.setText(coupon.getName() + "品牌通用");
            }
            timeView.setText(coupon.getTime());
            if(mode.equals("disable")){
                selectedView.setVisibility(View.GONE);
            } else{
                selectedView.setVisibility(View.VISIBLE);
            }
            selectedView.setSelected(coupon.isSelected());
            // A new listener is attached on every bind; it reads mode and the adapter position
            // when the click happens, not when the row was bound.
            rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mode.equals("use")){
                        int position = getAdapterPosition();
                        toggleSelection(position);
                        if(clickListener != null){
                            clickListener.onItemClick(view, position);
                        }
                    }
                }
            });
            // Applied after isEnable, so a noUse coupon looks disabled even when isEnable is true;
            // the click listener above stays attached.
            if(coupon.isNoUse()){
                leftContent.setEnabled(false);
                nameView.setEnabled(false);
                timeView.setEnabled(false);
                rightContainer.setEnabled(false);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CheckCouponViewHolder) holder).bind(items.get(position));
    }

    /**
     * For example, with coupons A and B under bid 7 and C under bid 9, selecting A disables B and
     * leaves C alone, and deselecting A enables B again.
     */
    private void toggleSelection(int position){
        CheckGoodsBean.CouponListBean couponListBean = items.get(position);
        couponListBean.setSelected(!couponListBean.isSelected());
        for(int i = 0; i < items.size(); i++){
            CheckGoodsBean.CouponListBean bean = items.get(i);
            if(bean.getBid().equals(couponListBean.getBid()) && i!=position){     //按品牌筛选重复
                bean.setEnable(!couponListBean.isSelected());
            }
        }
        // A full refresh is needed because the toggle can change any row that shares the brand,
        // not just the tapped one.
        notifyDataSetChanged();
    }

}
