/*
 * Shows a flash-sale list in a RecyclerView where position 0 is a countdown header and every later
 * position is a goods row, both bound from the same items list, so the header takes its start and
 * end times from the first item. The caller must pass the server clock to setServerTime before any
 * row binds, because both holders compare item times against it. Times arrive as second strings
 * and become milliseconds by appending three zeros. A goods row click goes to the inherited click
 * listener with that row's adapter position.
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
import com.melvira.dealer.bean.FlashSaleGoodsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.view.countdown.CountdownView;

/**
 * 限时抢购商品列表的{@link RecyclerView}适配器，首项为倒计时头部
 *
 */
public class FlashSaleAdapter2 extends BaseListAdapter<FlashSaleGoodsBean.GoodsBean> {

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two only need to differ from each other.
     */
    private final int typeHeader = 1;   //Header的ViewType
    private final int typeGoods = 2;    //Goods的ViewType

    /**
     * Server clock in milliseconds, null until setServerTime runs; countdown lengths and button
     * states are measured against this value, not against the device clock.
     */
    private Long serverTime;

    /**
     * 构造方法
     *
     * @param context
     */
    public FlashSaleAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The header is not an extra row: it occupies item 0, so the count equals the list size,
        // and a null or empty list shows nothing at all.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? typeHeader : typeGoods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case typeHeader:
                View headView = inflater.inflate(R.layout.special_zone_head_layout, parent, false);
                viewHolder = new FlashSaleHeaderViewHolder(headView);
                break;

            case typeGoods:
                View goodsView = inflater.inflate(R.layout.special_zone_goods_item_layout, parent, false);
                viewHolder = new FlashSaleGoodsViewHolder(goodsView);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both row types read the item at the same position, so the header binds the first goods
        // item, and that item's times drive the countdown.
        FlashSaleGoodsBean.GoodsBean bean = items.get(position);

        switch (getItemViewType(position)) {
            case typeHeader:
                ((FlashSaleHeaderViewHolder) holder).bind(bean);
                break;

            case typeGoods:
                ((FlashSaleGoodsViewHolder) holder).bind(bean);
                break;

            default:
                break;
        }

    }

    /**
     * 获取商品的id
     *
     * @param position
     * @return
     */
    public String getIdAt(int position) {
        // The position indexes the items list directly, so position 0 returns the id of the item
        // that sits behind the header.
        return items.get(position).getId();
    }

    /**
     * 自定义Header的ViewHolder
     */
    public class FlashSaleHeaderViewHolder extends RecyclerView.ViewHolder {
        public View itemView;               //根View
        public LinearLayout countdownContainer;
        public TextView headerText;
        public TextView countdownText;      //倒计时标题
        public CountdownView countdownView; //倒计时控件

        /**
         * 构造方法
         *
         * @param itemView
         */
        public FlashSaleHeaderViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            headerText = (TextView) itemView.findViewById(R.id.flash_sale_header_tv);
            countdownText = (TextView) itemView.findViewById(R.id.countdown_tv);
            countdownView = (CountdownView) itemView.findViewById(R.id.countdown_view);
            countdownContainer = (LinearLayout) itemView.findViewById(R.id.countdown_ll);
        }

        /**
         * 绑定数据
         *
         * @param bean
         */
        public void bind(FlashSaleGoodsBean.GoodsBean bean) {
            // Appending "000" turns a seconds string into milliseconds, e.g. "1500" becomes
            // 1500000; a value that is not a whole number makes Long.valueOf throw.
            Long start = Long.valueOf(bean.getStartTime() + "000");
            Long end = Long.valueOf(bean.getEndTime() + "000");

            // Once the server clock has passed the start, the countdown runs to the end, otherwise
            // to the start; e.g. start 100 s, end 400 s and server 250 s show "距离结束" and start a
            // 150000 ms countdown.
            countdownText.setText(serverTime > start ? "距离结束" : "距离开始");

            if (serverTime > start) {
                countdownView.start(end - serverTime);

            } else {
                countdownView.start(start - serverTime);
            }
            countdownView.setCanStop(true);
            countdownView.setOnCountdownEndListener(new CountdownView.CountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {

                }
            });
        }
    }

    /**
     * 自定义Goods的ViewHolder
     */
    public class FlashSaleGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;               //根View
        public ImageView imageView;         //商品缩略图
        public TextView nameText;           //商品名称
        public TextView priceHintText;      //价格提示
        public TextView newPriceText;       //显示商品的特价
        public TextView priceText;          //划线原价
        public ProgressBar progressBar;     //秒杀商品进度条
        public TextView residueText;        //标示剩余物品数量标题
        public TextView confirmText;        //抢购按钮
        public RelativeLayout progressLayout;

        /**
         * 构造方法
         *
         * @param itemView
         */
        public FlashSaleGoodsViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.flash_sale_iv);
            imageView = (ImageView) itemView.findViewById(R.id.flash_sale_iv);
            nameText = (TextView) itemView.findViewById(R.id.flash_sale_name_tv);
            priceHintText = (TextView) itemView.findViewById(R.id.flash_sale_price_hint_tv);
            newPriceText = (TextView) itemView.findViewById(R.id.flash_sale_new_price_tv);
            priceText = (TextView) itemView.findViewById(R.id.flash_sale_price_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.flash_sale_progress_bar);
            residueText = (TextView) itemView.findViewById(R.id.flash_sale_residue_tv);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.flash_sale_progress_bar_rl);
            confirmText = (TextView) itemView.findViewById(R.id.flash_sale_confirm_tv);

            itemView.setOnClickListener(this);
        }

        /**
         * 绑定数据
         *
         * @param bean
         */
        public void bind(FlashSaleGoodsBean.GoodsBean bean) {
            // The stored login token decides what is shown: with a non-empty token the special
            // price, the struck-through original and the price hint appear; otherwise the price
            // slot shows the login hint and the other two are hidden.
            String token = prefs.getString(PrefKeys.token);

            imageLoader.displayImage(bean.getImg() + ApiEndpoints.thumb360Suffix, imageView);
            nameText.setText(bean.getName());

            if (!"".equals(token)) {
                newPriceText.setText(bean.getPrice());
                priceText.setVisibility(View.VISIBLE);
                priceText.setText("¥" + bean.getSale());
                // OR-ing the strike-through flag into the current paint flags keeps every other
                // flag set, and repeating it on a recycled row changes nothing further.
                priceText.getPaint().setFlags(priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                priceHintText.setVisibility(View.VISIBLE);

            } else {
                priceHintText.setVisibility(View.GONE);
                newPriceText.setText(getLoginHint());
                priceText.setVisibility(View.GONE);
            }

            // The bar fills with units sold out of the stock; e.g. number 50 and sellout 20 put
            // the bar at 20 of 50 and the text reads 仅剩30件. Both values must be integer strings.
            progressBar.setMax(Integer.valueOf(bean.getNumber()));
            progressBar.setProgress(Integer.valueOf(bean.getSellout()));

            int residueNumber = Integer.valueOf(bean.getNumber()) - Integer.valueOf(bean.getSellout());

            residueText.setText("仅剩" + residueNumber + "件");

            // A sale that has started (start at or before the server time) gets an enabled,
            // selected button; a sale that has not started yet gets a disabled, unselected one.
            Long start = Long.valueOf(bean.getStartTime() + "000");
            if (start <= serverTime) {
                confirmText.setEnabled(true);
                confirmText.setSelected(true);
                confirmText.setText("马上抢");

            } else if (start > serverTime) {
                confirmText.setSelected(false);
                confirmText.setEnabled(false);
                confirmText.setText("即将开始");
            }

            // Checked last so that a sold-out item's text replaces whichever state the start-time
            // branch chose; it clears the selected state but leaves enabled as that branch set it.
            if (Integer.valueOf(bean.getSellout()) >= Integer.valueOf(bean.getNumber())) {
                confirmText.setText("已抢完");
                confirmText.setSelected(false);
            }
        }

        @Override
        public void onClick(View v) {
            // The current adapter position is read at click time and handed to the listener as is.
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setServerTime(String serverTime) {
        // Converts seconds to milliseconds the same way item times are converted, so all
        // comparisons use one unit; call this before the list binds.
        this.serverTime = Long.valueOf(serverTime + "000");
    }

}
