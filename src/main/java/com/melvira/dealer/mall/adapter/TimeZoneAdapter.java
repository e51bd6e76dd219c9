/*
 * Builds a strip of time-slot cells, each showing its start time as HH:mm and whether the slot has
 * started, is upcoming, or has ended. The state is judged against a server time captured once.
 * setData works only on its first call: it stores the list, selects the first item and records the
 * time in milliseconds. Later calls are ignored, so the labels stay fixed to the first load.
 * select moves the selected flag and refreshes only the cells that changed. Cells split the
 * display width evenly for up to three slots, and take a third each beyond that. Colours come from
 * mall's sbcolor/hbcolor and stcolor/htcolor, with a drawable and white text as the fallback.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.mall.holder.MallHolder;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.utils.DateUtils;

import java.util.List;

/**
 * 时间区域
 */
public class TimeZoneAdapter extends BaseListAdapter<MallBean.ListsBean> {

    /**
     * Server time in milliseconds, set once by the first setData and compared against each slot's
     * start and end.
     */
    private long currentTime;
    /**
     * Gates setData so that only its first call has any effect.
     */
    private boolean firstLoad = true;

    public TimeZoneAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.time_zone_item_layout, parent, false);
        return new TimeZoneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeZoneHolder timeZoneHolder = (TimeZoneHolder) holder;
        timeZoneHolder.bindPosition(position);
    }

    public void setData(List<MallBean.ListsBean> lists, String dateTime) {
        if (firstLoad) {
            items = lists;
            // Runs before notifyDataSetChanged so the first bind already shows item 0 as selected.
            // An empty list throws IndexOutOfBoundsException here.
            selectFirst();//首次加载第一项
            // Appends "000" to turn seconds into milliseconds, the same conversion used for start
            // and end.
            currentTime = Long.valueOf(dateTime + "000");
            notifyDataSetChanged();
            firstLoad = false;
        }
    }

    /**
     * 选择第一项
     */
    public void selectFirst() {
        // Only sets item 0; any other item keeps whatever flag it arrived with.
        items.get(0).setSelected(true);
    }

    public void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            MallBean.ListsBean bean = items.get(i);
            //前一个选中状态改为未选中
            if (bean.isSelected() && i != position) {
                bean.setSelected(false);
                notifyItemChanged(i);
            }
            if (i == position) {
                bean.setSelected(true);
            }
        }
        // The target cell is refreshed even when it was already selected.
        notifyItemChanged(position);
    }

    //开始时间
    public long getStartTime(int position) {
        // Seconds become milliseconds by appending "000", for example "1500000000" becomes
        // 1500000000000.
        return Long.valueOf(items.get(position).getDlist().getStart() + "000");
    }

    //结束时间
    public long getEndTime(int position) {
        return Long.valueOf(items.get(position).getDlist().getEnd() + "000");
    }

    public class TimeZoneHolder extends MallHolder {
        public TextView timeText;
        public TextView stateText;
        public View rootView;

        public TimeZoneHolder(final View view) {
            super(view);
            rootView = view;
            timeText = (TextView) view.findViewById(R.id.time_tv);
            stateText = (TextView) view.findViewById(R.id.state_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Uses the laid-out position, unlike the adapter position the other
                        // adapters report.
                        clickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public void bindPosition(int position) {
            rootView.setSelected(items.get(position).isSelected());//设置是否选择的样式
            // Both colours must be non-empty and non-null. "".equals is null-safe, so the order of
            // the checks does not matter.
            if (!"".equals(mall.getHbcolor()) && !"".equals(mall.getSbcolor()) && mall.getHbcolor() != null && mall.getSbcolor() != null) {
                if (items.get(position).isSelected()) {
                    rootView.setBackgroundColor(Color.parseColor(mall.getSbcolor()));
                } else {
                    rootView.setBackgroundColor(Color.parseColor(mall.getHbcolor()));
                }
            } else {
                rootView.setBackground(context.getResources().getDrawable(R.drawable.seckill_item_selector));
            }
            // The time and state texts always share a colour: stcolor when the cell is selected,
            // htcolor otherwise.
            if (!"".equals(mall.getHtcolor()) && !"".equals(mall.getStcolor()) && mall.getHtcolor() != null && mall.getStcolor() != null) {
                if (items.get(position).isSelected()) {
                    timeText.setTextColor(Color.parseColor(mall.getStcolor()));
                    stateText.setTextColor(Color.parseColor(mall.getStcolor()));
                } else {
                    timeText.setTextColor(Color.parseColor(mall.getHtcolor()));
                    stateText.setTextColor(Color.parseColor(mall.getHtcolor()));
                }
            } else {
                timeText.setTextColor(Color.WHITE);
                stateText.setTextColor(Color.WHITE);
            }

            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            int totalWidth = displayWidth;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            // Two slots on a 1080-pixel display get 540 each; five slots get 360 each.
            if (getItemCount() <= 3) {
                params.width = totalWidth / getItemCount();
            } else {
                params.width = totalWidth / 3;
            }


            long startTime = getStartTime(position);
            long endTime = getEndTime(position);
            // The status below uses the currentTime frozen at first load, not the device clock.
            String formatResult = DateUtils.format(startTime + "", "HH:mm");
            timeText.setText(formatResult);

            // A time exactly at the start counts as started; one exactly at the end counts as
            // ended.
            if (currentTime >= startTime && currentTime < endTime) {
                // With a start of 10:00, an end of 12:00 and the time now 11:00, the first branch
                // applies.
                stateText.setText("已开抢");
            } else if (currentTime < startTime) {
                stateText.setText("即将开抢");
            } else if (currentTime >= endTime) {
                stateText.setText("已结束");
            }

        }

        @Override
        public void bind(MallBean bean) {

        }
    }
}
