/*
 * Shows a list of purchase records, one row per record, with the buyer's mobile number and the
 * formatted payment time.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.appstore.AppDetailsBuyRecordBean;
import com.melvira.dealer.utils.DateUtils;

public class AppDetailsBuyRecordAdapter extends BaseListAdapter<AppDetailsBuyRecordBean.ListBean> {

    public AppDetailsBuyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BuyRecordViewHolder(inflater.inflate(R.layout.app_details_buy_record_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BuyRecordViewHolder)holder).bind(items.get(position));
    }

    public class BuyRecordViewHolder extends RecyclerView.ViewHolder{
        public TextView accountTv;
        public TextView timeTv;
        public View itemView;
        public BuyRecordViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            accountTv= (TextView) itemView.findViewById(R.id.account_tv);
            timeTv= (TextView) itemView.findViewById(R.id.time_tv);
        }

        public void bind(AppDetailsBuyRecordBean.ListBean bean){
            accountTv.setText(bean.getMobile());
            // Appending "000" to the decimal text of pay_time multiplies it by 1000. For example,
            // 1500000000 becomes 1500000000000 before it is formatted with the minute-level
            // pattern.
            timeTv.setText(DateUtils.format(bean.getPay_time()+"000","yyyy-MM-dd HH:mm"));
        }
    }
}
