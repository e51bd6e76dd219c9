/*
 * Lists product attributes as "name: value" rows, with a divider line under each row except the
 * last.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.CommodityHtmlBean;

public class CommodityParamsAdapter extends BaseListAdapter<CommodityHtmlBean.AttrsBean> {

    public CommodityParamsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.commodity_params_item_layout, parent, false);
        return new ParamsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommodityHtmlBean.AttrsBean bean = items.get(position);
        ParamsViewHolder paramsViewHolder = (ParamsViewHolder) holder;
        paramsViewHolder.nameView.setText(bean.getName() + ":");
        paramsViewHolder.valueView.setText(bean.getVal());
        // Both branches are needed because holders are recycled. A holder that once showed the
        // last row and had its divider hidden must get the divider back when it is rebound to
        // another position. For a list of four items, only position 3 hides the line.
        if (position == getItemCount() -1) {
            paramsViewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            paramsViewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it only caches the three child
     * views, looked up once per inflated row.
     */
    public static class ParamsViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView nameView;
        public TextView valueView;
        public View bottomLine;

        public ParamsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            nameView = (TextView) itemView.findViewById(R.id.commodity_params_name_tv);
            valueView = (TextView) itemView.findViewById(R.id.commodity_params_content_tv);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }


    }
}
