/*
 * Shows order list entries as rows in a RecyclerView and forwards taps on a row or on either of
 * its two action buttons to the shared click listener, along with the row position.
 * onBindViewHolder casts each stored item to OrderManagerListBean.ListBean and passes it to
 * OrderViewHolder.bind. bind fills the text and image views, then bindState picks the status color
 * and the action buttons from the order's state code. setButton styles a button by its label and
 * stores that label as the view tag, so a click handler can tell actions apart by tag and not by
 * view id. items, inflater, imageLoader, context and clickListener are inherited from
 * BaseListAdapter.
 */
package com.melvira.dealer.activity.ordermanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.ordermanager.OrderManagerListBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;

public class OrderManagerAdapter extends BaseListAdapter {
    @Override
    public Object getItem(int position) {
        // Goes through getItemBean, so callers of the Object-typed base method get the same cast
        // bean.
        return getItemBean(position);
    }

    public OrderManagerAdapter(Context context){
        super(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.order_manager_item_layout, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder myHolder = (OrderViewHolder) holder;
        // Every item set on this adapter must be a ListBean; any other type throws
        // ClassCastException here.
        myHolder.bind((OrderManagerListBean.ListBean) items.get(position));
    }

    public String getOrderSn(int position) {
        // A NO_POSITION (-1) position returns an empty string instead of indexing the list; other
        // out-of-range positions are not checked.
        if (position == RecyclerView.NO_POSITION) return "";
        OrderManagerListBean.ListBean bean = (OrderManagerListBean.ListBean) items.get(position);
        return bean.getOrder_sn();
    }

    public OrderManagerListBean.ListBean getItemBean(int position){
        return (OrderManagerListBean.ListBean) super.getItem(position);
    }
    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public TextView sourceTv, stateTv, orderNumberTv, purchaserTv, moneyTv, goodsCountTv, timeTv;
        public ImageView stateIv,orderIv;
        public TextView btn1Tv, btn2Tv;
        /**
         * A single listener, the holder itself, serves both buttons and the row, so the receiver
         * must tell them apart by the id of the view it is given.
         */
        public OrderViewHolder(View root) {
            super(root);
            rootView = root;
            sourceTv = (TextView) root.findViewById(R.id.order_source_tv);
            stateIv = (ImageView) root.findViewById(R.id.order_state_iv);
            stateTv = (TextView) root.findViewById(R.id.order_state_tv);
            orderIv = (ImageView) root.findViewById(R.id.order_iv);
            orderNumberTv = (TextView) root.findViewById(R.id.order_number_tv);
            purchaserTv = (TextView) root.findViewById(R.id.order_purchaser_tv);
            moneyTv = (TextView) root.findViewById(R.id.order_money_tv);
            goodsCountTv = (TextView) root.findViewById(R.id.order_goods_count_tv);
            timeTv = (TextView) root.findViewById(R.id.order_time_tv);
            btn1Tv = (TextView) root.findViewById(R.id.order_btn_tv1);
            btn2Tv = (TextView) root.findViewById(R.id.order_btn_tv2);


            btn1Tv.setOnClickListener(this);
            btn2Tv.setOnClickListener(this);
            root.setOnClickListener(this);
        }

        public void bind(OrderManagerListBean.ListBean bean) {
            sourceTv.setText(bean.getIdentity().getTxt()); //订单来源
            // Holders are recycled, so both buttons are hidden first and bindState shows only
            // those the new state needs; a row never keeps buttons from the order it showed
            // before.
            btn1Tv.setVisibility(View.GONE);
            btn2Tv.setVisibility(View.GONE);
            bindState(bean); //订单状态
            // The bean must carry at least one goods entry, because get(0) on an empty list
            // throws; only the first entry supplies the row image.
            OrderManagerListBean.ListBean.GoodsBean goodsBean = bean.getGoods().get(0);
            imageLoader.loadImage(goodsBean.getImg() + ApiEndpoints.thumb240Suffix, orderIv);//商品图片
            orderNumberTv.setText(bean.getOrder_sn());
            purchaserTv.setText(bean.getConsignee());
            moneyTv.setText(bean.getTotal()+"");
            // The count is wrapped so the whole number can take mainColor; for a count of 12 the
            // text is "12" and the span covers 0 to 2.
            SpannableString string = new SpannableString("" + bean.getGoodsNum() + "");
            string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)),
                    0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            goodsCountTv.setText(string);
            timeTv.setText("" + DateUtils.formatDate(bean.getCreated()+""));
        }

        /**
         * State text is always shown and the state image hidden before the switch. A code matching
         * no case leaves both buttons hidden, and the text color is not reset, so the recycled
         * view keeps its last color.
         */
        private void bindState(OrderManagerListBean.ListBean dto) {
            OrderManagerListBean.ListBean.StateBean state = dto.getState();
            String stateStr = state.getState();
            String stateTxt = state.getTxt();
            stateTv.setVisibility(View.VISIBLE);
            stateIv.setVisibility(View.GONE);
            stateTv.setText(stateTxt);
            // A switch on a String throws NullPointerException if the state code is null.
            switch (stateStr) {
                case "1":
                    stateTv.setTextColor(getColor(R.color.fontYellowColor));
                    setButton(btn1Tv, "");
                    setButton(btn2Tv, "");
                    break;
                case "2":
                    stateTv.setTextColor(getColor(R.color.mainColor));
                    setButton(btn1Tv, "");
                    setButton(btn2Tv, "");
                    break;
                // Codes 6, 7 and 8 show only the first button, in grey text.
                case "6":
                case "7":
                case "8":
                    stateTv.setTextColor(getColor(R.color.fontGrey));
                    setButton(btn1Tv, "");
                    break;
                case "300":
                case "301":
                case "302":
                    stateTv.setTextColor(getColor(R.color.fontYellowColor));

                    // equals is called on the reminder, so it must be non-null for these three
                    // codes.
                    if (dto.getReminder().equals("")){
                        setButton(btn1Tv, "");
                    }else {
                        setButton(btn1Tv, "");
                    }
                    setButton(btn2Tv, "");
                    break;
                case "303":
                    stateTv.setTextColor(getColor(R.color.mainColor));
                    setButton(btn1Tv, "");
                    break;
                // Code 901 shows the state image in place of the state text.
                case "901":
                    stateTv.setVisibility(View.GONE);
                    stateIv.setVisibility(View.VISIBLE);
                    setButton(btn1Tv, "");
                    break;
                default:
                    break;
            }
        }

        private void setButton(TextView btn, String txt) {
            // The label picks a red, yellow or grey style. A label outside the three groups keeps
            // whatever background and text color the recycled button already had.
            switch (txt) {
                case "审核订单":
                case "查看详情":
                case "确认收货":
                    btn.setBackground(context.getResources().getDrawable(R.drawable.order_manager_red_btn_bg));
                    btn.setTextColor(context.getResources().getColor(R.color.mainColor));
                    break;
                case "修改价格":
                case "已催单":
                case "催单":
                    btn.setBackground(context.getResources().getDrawable(R.drawable.order_manager_yellow_btn_bg));
                    btn.setTextColor(context.getResources().getColor(R.color.fontYellowColor));
                    break;
                case "关闭交易":
                case "删除":
                case "退款":
                    btn.setBackground(context.getResources().getDrawable(R.drawable.order_manager_grey_btn_bg));
                    btn.setTextColor(context.getResources().getColor(R.color.fontGrey));
                    break;
                default:
                    break;
            }
            // Visibility, text and tag are set for every label, matched or not.
            btn.setVisibility(View.VISIBLE);
            btn.setText(txt);
            btn.setTag(txt); //设置 tag 为 txt
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition gives NO_POSITION while the item is being removed or a layout
                // is pending; such clicks are dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, position);
                }
            }
        }

    }
}
