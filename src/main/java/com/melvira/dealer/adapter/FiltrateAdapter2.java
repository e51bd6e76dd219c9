/*
 * Shows a list of GoodsChildBean filter options from the inherited items list. Each row shows a
 * name, and the row's selected state and text color follow the bean's selected flag. A tap on a
 * row goes to the inherited clickListener with the adapter position. The caller can then call
 * toggleSelected, which flips the flag on the shared bean and redraws every row.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.GoodsChildBean;

public class FiltrateAdapter2 extends BaseListAdapter<GoodsChildBean> {

    public FiltrateAdapter2(Context context) {
        super(context);
    }

    // Shows at most six entries
    @Override
    public int getItemCount() {
        int count=0;
        if(items!=null){
                // With 9 items the count is 6, so items 6 to 8 are never created or bound.
                count=items.size()>6?6:items.size();
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filtrate_item_layout,parent,false);
        return new FiltrateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsChildBean bean = items.get(position);
        FiltrateViewHolder viewHolder = (FiltrateViewHolder) holder;
        viewHolder.nameText.setText(bean.getName());
        // Marking the root as selected lets the layout's state drawables show the chosen row,
        // while the text color is set by hand on the next line.
        viewHolder.rootLayout.setSelected(bean.isSelected());
        viewHolder.nameText.setTextColor(bean.isSelected()?context.getResources().getColor(R.color.mainColor):context.getResources().getColor(R.color.fontBlack));
    }

    public class FiltrateViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        public ImageView selectIcon;
        public TextView nameText;
        public LinearLayout rootLayout;

        public FiltrateViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            selectIcon = (ImageView) itemView.findViewById(R.id.filtrate_select_iv);
            nameText = (TextView) itemView.findViewById(R.id.filtrate_item_tv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.filtrate_root_ll);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from getAdapterPosition at tap time, so it follows any
                    // shifts made since the row was bound.
                    if(clickListener!=null)
                        clickListener.onItemClick(v,getAdapterPosition());
                }
            });
        }
    }

    public void toggleSelected(int position){
        GoodsChildBean bean = items.get(position);
        bean.setSelected(!bean.isSelected());
        // Redraws every row rather than only the changed one, since each row's look is read from
        // its bean at bind time.
        notifyDataSetChanged();
    }
}
