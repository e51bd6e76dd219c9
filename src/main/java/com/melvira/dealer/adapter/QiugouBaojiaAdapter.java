/*
 * Shows the quotes on a purchase-request detail page, one row per quote, with the quoter's
 * nickname and the quote date. Times arrive in seconds and are turned into year-month-day text
 * before they are shown.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.QiugouDetailsBaojiaBean;
import com.melvira.dealer.utils.DateUtils;

public class QiugouBaojiaAdapter extends BaseListAdapter<QiugouDetailsBaojiaBean> {

    public QiugouBaojiaAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.qiugou_baojia_item_layout,parent,false);
        return new BaojiaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind reads the bean at this position from the inherited items list.
        QiugouDetailsBaojiaBean baojiaBean = items.get(position);
        BaojiaViewHolder viewHolder = (BaojiaViewHolder) holder;
        viewHolder.nameText.setText(baojiaBean.getNickname());
        // Time is given in seconds; appending "000" turns it into milliseconds
        String date = DateUtils.formatDate(baojiaBean.getTime() + "000", "yyyy-MM-dd");
        // The date passed in is built by joining strings. For example, a time of 1500000000
        // becomes "1500000000000" and is then formatted with the yyyy-MM-dd pattern.
        viewHolder.dateText.setText(date);
    }

    public class BaojiaViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public TextView nameText;
        public TextView dateText;
        public BaojiaViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView)itemView.findViewById(R.id.baojia_name_tv);
            // dateText is bound to the view with id baojia_price_tv, so the date appears in that
            // slot of the layout.
            dateText = (TextView)itemView.findViewById(R.id.baojia_price_tv);
        }
    }
}
