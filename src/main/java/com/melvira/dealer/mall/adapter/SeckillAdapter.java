/*
 * Shows the entries of a discount section as an icon with a title, and opens an entry's target
 * when it is tapped. onBindViewHolder loads the 160 thumbnail through the shared ImageLoader and
 * applies the section color to the title. The click handler turns the entry into the list-item
 * bean that openTarget accepts and routes it through the Router given by setListener.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.mall.holder.MallHolder;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;

/**
 * @description 折扣专区的Adapter
 */
public class SeckillAdapter extends BaseListAdapter<MallBean.ListBean> {
    private Router listener;

    public void setListener(Router listener) {
        this.listener = listener;
    }

    public SeckillAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.seckill_item_layout, parent, false);
        return new SeckillItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MallBean.ListBean bean = items.get(i);
        SeckillAdapter.SeckillItemHolder viewHolder = (SeckillAdapter.SeckillItemHolder) holder;
        ImageLoader.getInstance(context).displayImage(bean.getImg() + ApiEndpoints.thumb160Suffix, viewHolder.icon);
        viewHolder.title.setText(bean.getName());
        // Only an empty color string is skipped. Any other value goes to Color.parseColor, which
        // throws IllegalArgumentException on a string it can't parse.
        if (!"".equals(mall.getColor())) {
            viewHolder.title.setTextColor(Color.parseColor(mall.getColor()));
        }
    }

    public class SeckillItemHolder extends MallHolder {
        public View itemView;
        public ImageView icon;
        public TextView title;

        public SeckillItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView)itemView.findViewById(R.id.title);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an item, so the tap is
                    // dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final MallBean.ListBean bean = items.get(position);
                    // openTarget takes a ListsBean, so a new one is built from the entry. Only
                    // type and url are set, and every other field keeps the new bean's default.
                    MallBean.ListsBean listsBean = new MallBean.ListsBean();
                    listsBean.setType(bean.getType());
                    listsBean.setUrl(bean.getUrl());
                    openTarget(listsBean, SeckillAdapter.this.listener);
                }
            });
        }

        @Override
        public void bind(MallBean bean) {

        }
    }
}
