/*
 * Shows a selectable list of names, with a check mark on the chosen entries. A row click is
 * reported by position, and the caller can pass that position to toggleSelected to flip the entry.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.GoodsChildBean;

/**
 * 筛选详情-Child Adapter
 */
public class GoodsChildAdapter extends BaseListAdapter<GoodsChildBean> {


    public GoodsChildAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filter_details_item_layout, parent, false);
        return new ChildViewHolder (view);
    }

    public void toggleSelected(int position) {
        // The selected flag is stored on the bean itself, so it survives holder recycling;
        // notifyDataSetChanged rebinds every row, not only the one that changed.
        GoodsChildBean data = items.get(position);
        data.setSelected(!data.isSelected());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsChildBean data = items.get(position);
        ChildViewHolder vh = (ChildViewHolder) holder;
        vh.nameText.setText(data.getName());
        // The icon is set both ways on every bind, because a recycled holder would otherwise keep
        // the previous row's check mark.
        vh.checkIcon.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * ChildViewHolder
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {

        //父布局
        public View itemView;
        //名称
        public TextView nameText;
        //勾号
        public ImageView checkIcon;

        public ChildViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.filter_details_item_name_tv);
            checkIcon = (ImageView) itemView.findViewById(R.id.filter_details_item_gou_iv);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Clicks only report the position; the selection does not change until
                        // something calls toggleSelected.
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
