/*
 * Lists flash-sale goods under a single countdown header, and hides prices from users who have no
 * stored token. Position 0 is always the header row and every later position is a goods row. Both
 * holder types read the shared currentTime. setCurrentTime must set it before any binding, because
 * it is a boxed Long that is unboxed in comparisons. Start times and the current time are all
 * scaled by appending "000", so comparisons and countdown lengths use the same units. Goods rows
 * report clicks by adapter position, which getGoodsId turns back into an item id.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.FlashSaleGoodsBean;
import com.melvira.dealer.view.countdown.CountdownView;

/**
 * 闪购内容Adapter
 */
public class FlashSaleAdapter extends BaseListAdapter<FlashSaleGoodsBean.GoodsBean> {

    //标题Layout类型
    private final int TYPE_HEAD = 1;
    //内容item类型
    private final int TYPE_CONTENT = 2;
    //当前时间
    private Long currentTime;

    public FlashSaleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Counts every item, including item 0, which the header uses, so a list of n beans yields
        // one header plus n-1 goods rows; a null list yields zero rows.
        return items != null ? items.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {
            case TYPE_HEAD:
                view = inflater.inflate(R.layout.flash_sale_head_layout, parent, false);
                viewHolder = new HeadViewHolder (view);
                break;
            case TYPE_CONTENT:
                view = inflater.inflate(R.layout.flash_sale_content_item_layout, parent, false);
                viewHolder = new GoodsViewHolder (view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header binds item 0 as well, and takes the countdown's start and end times from the
        // first bean rather than from a separate header object.
        FlashSaleGoodsBean.GoodsBean bean = items.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEAD:
                ((HeadViewHolder) holder).bind(bean);
                break;
            case TYPE_CONTENT:
                ((GoodsViewHolder) holder).bind(bean);
                break;
        }
    }

    /**
     * 获取goodsId
     */
    public String getGoodsId(int position) {
        // Position is an adapter position, so 0 gives the id of the bean that backs the header.
        return items.get(position).getId();
    }

    /**
     * 自定义HeadViewHolder
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        //父布局
        public View itemView;
        //标题
        public TextView titleText;
        //'距离结束,距离开始'
        public TextView countdownHint;
        //倒计时
        public CountdownView countdownView;
        //倒计时布局
        public LinearLayout countdownLayout;

        public HeadViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById (R.id.flash_sale_header_tv);
            countdownHint = (TextView) itemView.findViewById (R.id.countdown_tv);
            countdownView = (CountdownView) itemView.findViewById (R.id.countdown_view);
            countdownLayout = (LinearLayout) itemView.findViewById (R.id.countdown_ll);
        }

        public void bind(FlashSaleGoodsBean.GoodsBean item) {

            // Appending "000" multiplies the time by 1000 to match currentTime, e.g. a start of
            // "1600" becomes 1600000; a non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            Long startTime = Long.valueOf(item.getStartTime()+"000");
            Long endTime = Long.valueOf(item.getEndTime()+"000");
            //“距离结束/开始”
            countdownHint.setText(currentTime > startTime ? "距离结束" : "距离开始");
            // Example: with start 1000000, end 1600000 and current 1200000 the sale has begun, so
            // the countdown runs 400000 toward the end; with current 900000 it runs 100000 until
            // the start.
            if(currentTime > startTime) {
                //已开始的,倒计时显示距离结束剩余时间
                countdownView.start(endTime - currentTime);
            } else {
                //未开始的,倒计时显示距离开始剩余时间
                countdownView.start(startTime - currentTime);
            }
            //倒计时到0回调
            countdownView.setCanStop(true);
            countdownView.setOnCountdownEndListener(new CountdownView.CountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                }
            });
        }
    }

    /**
     * 自定义GoodsViewHolder
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //父布局
        public View itemView;
        //图片
        public ImageView goodsImage;
        //商品名称
        public TextView nameText;
        //新价格/新价格hint
        public TextView newPriceText;
        //旧价格
        public TextView oldPriceText;
        //商品数量
        public TextView countText;
        //提醒我
        public TextView remindText;
        //进行中
        public TextView confirmText;
        //价格提示
        public TextView priceHintText;
        //进行中进度条布局
        private final RelativeLayout progressLayout;
        //进度条
        private final ProgressBar progressBar;
        //剩余仅xx件
        private final TextView residueText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            goodsImage = (ImageView) itemView.findViewById (R.id.flash_sale_iv);
            nameText = (TextView) itemView.findViewById (R.id.flash_sale_name_tv);
            newPriceText = (TextView) itemView.findViewById (R.id.flash_sale_new_price_tv);
            oldPriceText = (TextView) itemView.findViewById (R.id.flash_sale_price_tv);
            countText = (TextView) itemView.findViewById (R.id.flash_sale_count_tv);
            remindText = (TextView) itemView.findViewById (R.id.flash_sale_remind_tv);
            confirmText = (TextView) itemView.findViewById (R.id.flash_sale_confirm_tv);
            priceHintText = (TextView) itemView.findViewById (R.id.flash_sale_price_hint_tv);

            progressLayout = (RelativeLayout) itemView.findViewById (R.id.flash_sale_progress_bar_rl);
            progressBar = (ProgressBar) itemView.findViewById (R.id.flash_sale_progress_bar);
            residueText = (TextView) itemView.findViewById (R.id.flash_sale_residue_tv);

            itemView.setOnClickListener(this);
        }

        public void bind(FlashSaleGoodsBean.GoodsBean item) {
            // The stored token decides pricing: a non-empty string shows real prices. Otherwise
            // the text from getLoginHint takes the place of the new price, and the old price and
            // price hint are hidden.
            String uid = prefs.getString(PrefKeys.token);
            imageLoader.loadImage(item.getImg() + ApiEndpoints.descSuffix, goodsImage);
            nameText.setText(item.getName());
            if (!"".equals(uid)){
                newPriceText.setText("¥" + item.getPrice());
                oldPriceText.setText("¥"+item.getSale());
                // OR-ing the strike-through flag into the paint's current flags keeps whatever
                // flags are already set instead of replacing them.
                oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.setVisibility(View.VISIBLE);
                priceHintText.setVisibility(View.VISIBLE);
            } else {
                priceHintText.setVisibility(View.GONE);
                newPriceText.setText(getLoginHint());
                oldPriceText.setVisibility(View.GONE);
            }
            countText.setText("限量" + item.getNumber() + "件");

            //设置进度条次数
            progressBar.setMax(Integer.valueOf(item.getNumber()));
            //设置进度条已抢购数量
            progressBar.setProgress(Integer.valueOf(item.getSellout()));
            //设置文本：仅剩...件（总量-抢购量）
            residueText.setText("仅剩"+(Integer.valueOf(item.getNumber())-Integer.valueOf(item.getSellout()))+"件");


            // Only the start time matters here: a sale whose start is at or before currentTime
            // counts as started, even after its end time.
            Long startTime = Long.valueOf(item.getStartTime()+"000");
            if(startTime <= currentTime) {
                //已开始,显示进行中和进度条布局
                countText.setVisibility(View.GONE);
                remindText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                confirmText.setVisibility(View.VISIBLE);
            } else {
                //未开始,显示限量数量
                countText.setVisibility(View.VISIBLE);
                remindText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                confirmText.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            if(clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime(String currentTime) {
        // Takes the time as a string and appends "000", the same ×1000 scaling applied to start
        // and end times, e.g. "1600" becomes 1600000L.
        this.currentTime = Long.valueOf(currentTime+"000");
    }
}
