/*
 * Shows a list of offers, one row each, with the offerer's nickname, a month-and-day date, the
 * price, a description and pictures. It also sets how each row's buy button looks and whether it
 * can be clicked, based on one status value shared by the whole adapter and on each offer's affirm
 * flag. Each row inflates one layout, and its holder looks up its views once. Picture taps go to
 * the callback passed to the constructor. Buy and contact taps go to the inherited click listener
 * along with the row's adapter position. setStatus stores the value that each later bind switches
 * on.
 */
package com.melvira.dealer.activity.qiugou;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.OfferBean;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.view.MessagePicturesLayout;

public class OfferAdapter extends BaseListAdapter<OfferBean> {
    /**
     * One status value for the whole adapter, rather than one per offer; bind compares it with the
     * strings "1" to "5".
     */
    private String status;
    /**
     * Every holder hands this same callback to its picture layout, so picture taps from any row
     * reach one listener.
     */
    private final MessagePicturesLayout.OnPictureClickListener callback;

    public OfferAdapter(Context context, MessagePicturesLayout.OnPictureClickListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.offer_item_layout, parent, false);
        return new OfferViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OfferViewHolder) holder).bind(position);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView companyNameTv;
        public TextView timeTv;
        public TextView priceTv;
        public TextView descLabelTv;
        public TextView descTv;
        public RelativeLayout buyRl;
        public RelativeLayout contactRl;
        public ImageView stateIv;
        public View rootView;
        public TextView buyTv;
        public MessagePicturesLayout pictureLayout;
        /**
         * Both icons are loaded once per holder and then only swapped in bind, instead of being
         * loaded again for each row.
         */
        private final Drawable buyDrawable;
        private final Drawable buyDisabledDrawable;

        public OfferViewHolder(View root) {
            super(root);
            rootView = root;
            companyNameTv = root.findViewById(R.id.company_name_tv);
            timeTv = root.findViewById(R.id.time_tv);
            priceTv = root.findViewById(R.id.price_tv);
            descLabelTv = root.findViewById(R.id.desc);
            descTv = root.findViewById(R.id.desc_tv);
            pictureLayout = root.findViewById(R.id.picture_layout);
            buyTv = root.findViewById(R.id.buy_tv);
            buyRl = root.findViewById(R.id.buy_rl);
            contactRl = root.findViewById(R.id.contact_rl);
            stateIv = root.findViewById(R.id.state_iv);
            pictureLayout.setCallback(callback);
            buyRl.setOnClickListener(this);
            contactRl.setOnClickListener(this);
            buyDrawable = context.getResources().getDrawable(R.drawable.icon_buy_buy);
            buyDisabledDrawable = context.getResources().getDrawable(R.drawable.icon_buy_buy_dis);
            // setCompoundDrawables draws each drawable inside its own bounds, so without these
            // setBounds calls at the minimum size the icons would have zero size and not show.
            buyDrawable.setBounds(0, 0, buyDrawable.getMinimumWidth(), buyDrawable.getMinimumHeight());
            buyDisabledDrawable.setBounds(0, 0, buyDisabledDrawable.getMinimumWidth(), buyDisabledDrawable.getMinimumHeight());
        }

        public void bind(int position) {
            OfferBean bean = items.get(position);
            companyNameTv.setText(bean.getNickname());
            // Appending three zeros as text turns a seconds timestamp into milliseconds before
            // formatting; for example, 1700000000 becomes 1700000000000.
            timeTv.setText(DateUtils.formatTime(bean.getTime() + "000", "MM月dd日"));
            priceTv.setText("报价：¥" + bean.getPrice());
            descTv.setText(bean.getDesc());
            // thumbUrls and fullUrls are read right after this call, so it must run first.
            buildImageUrls(bean.getImg());
            pictureLayout.setPictures(thumbUrls, fullUrls);
            // There is no default case, so any other status value leaves the state icon, text
            // color, drawable and enabled flag as the recycled row last had them.
            switch (status) {
                // Status "1" enables every row in the same way and hides the state icon.
                case "1":
                    stateIv.setVisibility(View.GONE);
                    buyTv.setTextColor(context.getResources().getColor(R.color.black));
                    buyTv.setCompoundDrawables(buyDrawable, null, null, null);
                    buyRl.setEnabled(true);
                    break;
                case "2":
                case "3":
                case "4":
                case "5":
                    // Once the first offer is affirmed, only affirmed offers stay enabled
                    if (!items.get(0).getAffirm().equals("1")) {
                        stateIv.setVisibility(View.GONE);
                        buyTv.setTextColor(context.getResources().getColor(R.color.black));
                        buyTv.setCompoundDrawables(buyDrawable, null, null, null);
                        buyRl.setEnabled(true);
                    } else {
                        // Example: if items[0] has affirm "1" and this row has affirm "0", the
                        // state icon is hidden, the text turns to the hint color, the disabled
                        // icon is shown and clicks are turned off.
                        stateIv.setVisibility(bean.getAffirm().equals("1") ? View.VISIBLE : View.GONE);
                        buyTv.setTextColor(bean.getAffirm().equals("1") ? context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color.hintTextColor));
                        buyTv.setCompoundDrawables(bean.getAffirm().equals("1") ? buyDrawable : buyDisabledDrawable, null, null, null);
                        // A disabled layout delivers no clicks, so greyed rows never reach onClick
                        // through buyRl.
                        buyRl.setEnabled(bean.getAffirm().equals("1"));
                    }
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // One handler serves both the buy and the contact layout; the listener tells them
            // apart by the view it receives.
            if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
