/*
 * Lists cash coupon entries, each with a title, a content line and a signed amount.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.CashCouponBean;

// 现金券详情
public class CashCouponAdapter extends BaseListAdapter<CashCouponBean.ListBean> {

    public CashCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cash_coupon_details_item_layout, parent, false);
        return new CashCouponHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CashCouponHolder)holder).bind(items.get(position));
    }

    public class CashCouponHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;
        public TextView content;
        public TextView price;
        public CashCouponHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.title_tv);
            // The content text goes into the view with id num_tv.
            content = (TextView) itemView.findViewById(R.id.num_tv);
            price = (TextView) itemView.findViewById(R.id.price);
        }

        public void bind(CashCouponBean.ListBean bean) {
            title.setText(bean.getTitle());
            content.setText(bean.getContent());
            // Comparing from the literal means a null type raises no error and falls into the
            // minus branch. Example: type "in" with amount 50 shows "+ ¥ 50", while any other
            // type, null included, shows "- ¥ 50".
            if("in".equals(bean.getType())){
                price.setText("+ ¥ "+bean.getAmount());
            }else {
                price.setText("- ¥ "+bean.getAmount());
            }
        }
    }
}
