/*
 * Lists sample records with their creation day, order number and amount. Each bind converts the
 * creation time from seconds to milliseconds and formats it as month-day. The same instant is then
 * set into a Calendar, and getWeekdayName turns it into a Chinese weekday label. Both the date
 * text and the weekday come from the one millisecond value, so they always describe the same day.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.SampleBean;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.LogUtils;

import java.util.Calendar;

public class SampleAdapter extends BaseListAdapter<SampleBean.ListBean> {


    public SampleAdapter(Context context) {
        super(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sample_item_layout, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SampleViewHolder viewHolder = (SampleViewHolder) holder;

        SampleBean.ListBean sampleListBean = items.get(position);

        // Created time is given in seconds
        long createdL = Long.valueOf(sampleListBean.getCreated()) * 1000L;
        LogUtils.log("有数据");

        // The millisecond value is passed to DateUtils as text; for example, a created value of
        // "1500000000" becomes 1500000000000 and then "1500000000000". A non-numeric created value
        // makes Long.valueOf above throw NumberFormatException.
        String timeS = DateUtils.formatDate(createdL+"", "MM-dd");
        // The Calendar takes the device's default time zone, and setTimeInMillis points it at the
        // same instant as the formatted date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createdL);

        String year = getWeekdayName(calendar);
        // yearText receives the weekday name, not a year.
        viewHolder.yearText.setText(year);
        viewHolder.timeText.setText(timeS);
        viewHolder.moneyText.setText(sampleListBean.getMoney());
        // The money and order number strings are shown as given, with no prefix or formatting.
        viewHolder.orderSnText.setText(sampleListBean.getOrder_sn());
    }
    /**
     * Maps Calendar.DAY_OF_WEEK to a short Chinese weekday label. The seven constants cover every
     * value DAY_OF_WEEK returns, so the empty starting string is returned only if no case matches.
     */
    private String getWeekdayName(Calendar calendar) {
        String weekday = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekday = "周一";
                break;
            case Calendar.TUESDAY:
                weekday = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "周三";
                break;
            case Calendar.THURSDAY:
                weekday = "周四";
                break;
            case Calendar.FRIDAY:
                weekday = "周五";
                break;
            case Calendar.SATURDAY:
                weekday = "周六";
                break;
            case Calendar.SUNDAY:
                weekday = "周日";
                break;
        }
        return weekday;
    }
    /**
     * Caches the row's views; the created time is split between yearText, for the weekday, and
     * timeText, for the month-day.
     */
    public class SampleViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public TextView yearText;
        public TextView timeText;
        public LinearLayout timeLayout;
        public TextView orderSnText;
        public TextView moneyText;
        public SampleViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            yearText = (TextView)itemView.findViewById(R.id.sample_created_year_tv);
            timeText = (TextView)itemView.findViewById(R.id.sample_created_time_tv);
            timeLayout = (LinearLayout)itemView.findViewById(R.id.sample_item_time_tv);
            orderSnText = (TextView)itemView.findViewById(R.id.sample_order_sn_tv);
            moneyText = (TextView)itemView.findViewById(R.id.sample_money_tv);
        }
    }



}
