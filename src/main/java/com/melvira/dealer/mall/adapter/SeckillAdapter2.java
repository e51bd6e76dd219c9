/*
 * Shows one row for each flash-sale time slot, with a state label, a countdown to the slot's start
 * or end, and a horizontal strip of that slot's goods. setData stores the slots and the server
 * time, turning the seconds string into milliseconds by appending "000", then rebinds every row.
 * Each SeckillHolder creates its own SeckillGoodsAdapter once and refills it on every bind. The
 * row count comes from timeSlots, so no row appears until setData has run. Tapping a goods card or
 * the row itself opens FlashSaleActivity with the first slot's id and the bound slot's dlist id.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.FlashSaleActivity;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.countdown.CountdownView;

import java.util.List;

public class SeckillAdapter2 extends BaseListAdapter<MallBean.GoodsBean> {
    private boolean firstLoad = true;
    private List<MallBean.ListsBean> timeSlots;
    /**
     * Server time in milliseconds, shared by every row. It stays null until setData runs.
     */
    private Long currentTime;
    private int selectedPosition;

    public SeckillAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while timeSlots is null, so bind never runs before currentTime has been set.
        return timeSlots != null ? timeSlots.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeckillHolder(inflater.inflate(R.layout.fragment_seckill_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeckillHolder seckillHolder = (SeckillHolder) holder;
        seckillHolder.bind(timeSlots.get(position));
    }

    public void setData(List<MallBean.ListsBean> lists, String currentTime) {
        this.timeSlots = lists;
        // Appending "000" multiplies the seconds by 1000 as text, so "1500000000" becomes
        // 1500000000000 ms. A non-numeric string throws NumberFormatException.
        this.currentTime = Long.valueOf(currentTime + "000");
        // Rebinds every row so each countdown restarts from the new server time.
        notifyDataSetChanged();
        firstLoad = false;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class SeckillHolder extends RecyclerView.ViewHolder {


        public TextView stateText;
        public CountdownView countdownView;
        public RecyclerView goodsList;
        public View rootView;
        private SeckillGoodsAdapter goodsAdapter;

        public SeckillHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            stateText = (TextView) itemView.findViewById(R.id.time_state_tv);
            countdownView = (CountdownView) itemView.findViewById(R.id.countdown);
            goodsList = (RecyclerView) itemView.findViewById(R.id.goods_rv);
            goodsList.setLayoutManager(new MyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The nested adapter lives as long as the holder and is reused when the holder is
            // recycled; bind only swaps its items.
            goodsAdapter = new SeckillGoodsAdapter(context);
            goodsList.setAdapter(goodsAdapter);
        }

        /**
         * Start and end are converted from seconds to milliseconds, like currentTime. If
         * currentTime is at or past the end, the label is cleared and the countdown is hidden.
         */
        public void bind(final MallBean.ListsBean bean) {
            //得到开始时间
            long startTime = Long.valueOf(bean.getDlist().getStart() + "000");
            //得到结束时间
            long endTime = Long.valueOf(bean.getDlist().getEnd() + "000");

            //根据当前时间和开始结束时间计算状态和倒计时
            if (currentTime < startTime) {
                // Counts down to the start. For example, a start of 10:00:00 with the time now
                // 09:58:30 gives 90000 ms.
                stateText.setText("距离开始还有:");
                countdownView.setVisibility(View.VISIBLE);
                countdownView.start(startTime - currentTime);
            } else if (currentTime >= startTime && currentTime < endTime) {

                // Inside [start, end) the countdown targets the end instead.
                stateText.setText("距离结束还有");
                countdownView.setVisibility(View.VISIBLE);
                countdownView.start(endTime - currentTime);
            } else {
                stateText.setText("");
                // INVISIBLE rather than GONE keeps the countdown's space in the layout.
                countdownView.setVisibility(View.INVISIBLE);
            }
            goodsAdapter.setItems(bean.getDlist().getGoods());
            // The listeners are replaced on every bind so that a recycled holder opens the slot it
            // now shows.
            goodsAdapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The first id always comes from timeSlots.get(0), whichever row was tapped;
                    // only the second id depends on the bound slot.
                    FlashSaleActivity.start(context, timeSlots.get(0).getId(), bean.getDlist().getId());
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlashSaleActivity.start(context, timeSlots.get(0).getId(), bean.getDlist().getId());
                }
            });
        }
    }
}
