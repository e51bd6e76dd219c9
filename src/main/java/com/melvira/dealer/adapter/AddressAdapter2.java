/*
 * Shows a list of AddressBean entries as rows with consignee, mobile and region text, and marks
 * the default address with a badge. onCreateViewHolder inflates one row layout per item, the view
 * holder looks up its views once, and onBindViewHolder fills them from the inherited items list.
 * Taps on a row's root layout go to the inherited clickListener with the holder's position at tap
 * time.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.AddressBean;

public class AddressAdapter2 extends BaseListAdapter<AddressBean> {
    public AddressAdapter2(Context context){
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.changed_address_item_layout,parent,false);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressBean addressBean = (AddressBean) items.get(position);
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        viewHolder.nameText.setText(addressBean.getConsignee());
        viewHolder.phoneText.setText(addressBean.getMobile());
        // The region text is set from the bean on every bind before the default check. The prefix
        // below is then built on top of fresh text and never piles up on a recycled row.
        viewHolder.regionText.setText(addressBean.getRegion());

        // Only the exact string "1" counts as default. Any other value takes the else branch and
        // hides the badge.
        if (addressBean.getIs_default().equals("1")){
            viewHolder.isDefaultText.setVisibility(View.VISIBLE);
            // transparent leading text leaves room for the default badge
            SpannableStringBuilder builder = new SpannableStringBuilder("缩进缩进缩" + viewHolder.regionText.getText());
            ForegroundColorSpan bgSpan = new ForegroundColorSpan(Color.TRANSPARENT);
            // The span runs from index 0 to 5, which covers exactly the five prefix characters.
            // They keep their width but are drawn transparent, so the visible region text starts
            // after them.
            builder.setSpan(bgSpan,0,5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.regionText.setText(builder);
        }else {
            // The badge must be hidden here as well. A holder last bound to a default address
            // would otherwise still show it on a non-default row.
            viewHolder.isDefaultText.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so that binds only set
     * text and visibility.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public TextView nameText;
        public TextView isDefaultText;
        public TextView phoneText;
        public TextView regionText;
        public LinearLayout rootLayout;

        public AddressViewHolder(View itemView){
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.address_name_tv);
            isDefaultText = (TextView) itemView.findViewById(R.id.address_is_default_tv);
            phoneText = (TextView) itemView.findViewById(R.id.address_phone_tv);
            regionText = (TextView) itemView.findViewById(R.id.address_region_tv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
            // The click listener is attached once per holder. getAdapterPosition is read at tap
            // time, so the reported position matches the current data rather than the position at
            // the last bind.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onItemClick(v,getAdapterPosition());
                    }
                }
            });
        }
    }
}
