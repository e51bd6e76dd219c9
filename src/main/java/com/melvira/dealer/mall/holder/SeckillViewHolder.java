/*
 * Shows a flash-sale block: a horizontal strip of time-zone tabs above a horizontal pager of sale
 * pages, with a countdown for the page in view. bind fills both lists from the same bean list only
 * once, attaches PageSnapHelper to the pager and starts at page 0. A tab click snaps the pager.
 * When a snap is reported, onSnapped selects the matching tab and page, centers the tab and
 * restarts the countdown. The countdown estimates server time as the first entry's time plus the
 * local time elapsed since the holder was built.
 */
package com.melvira.dealer.mall.holder;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.mall.adapter.SeckillAdapter2;
import com.melvira.dealer.mall.adapter.TimeZoneAdapter;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.PageSnapHelper;
import com.melvira.dealer.view.countdown.CountdownStyle;
import com.melvira.dealer.view.countdown.CountdownView;

import java.util.List;

public class SeckillViewHolder extends MallHolder implements OnItemClickListener, PageSnapHelper.PageListener {
    private final RecyclerView seckillPager;
    private final LinearLayout contentBgContainer;
    public View itemView;
    public ImageView imageView;
    public RecyclerView timeZoneRv;
    private TimeZoneAdapter timeZoneAdapter;
    private SeckillAdapter2 seckillAdapter;

    private PageSnapHelper centerSnapHelper;
    private List<MallBean.ListsBean> lists;
    private final long startTime;
    TextView timeStateTv;
    CountdownView countdown;
    private MallBean.ListsBean currentItem;
    /**
     * Set to false at the end of the first bind, so later binds, even with a different bean, leave
     * every view and the snap helper as they were.
     */
    private boolean firstBind = true;

    public SeckillViewHolder(View view) {
        super(view);
        itemView = view;
        imageView = (ImageView) view.findViewById(R.id.img);
        timeZoneRv = (RecyclerView) view.findViewById(R.id.time_zone_rv);
        seckillPager = (RecyclerView) view.findViewById(R.id.seckill_pager);
        contentBgContainer = (LinearLayout) view.findViewById(R.id.content_bg_container);
        timeStateTv = (TextView) view.findViewById(R.id.time_state_tv);
        countdown = (CountdownView) view.findViewById(R.id.countdown);

        timeZoneAdapter = new TimeZoneAdapter(context);
        timeZoneRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        timeZoneRv.setAdapter(timeZoneAdapter);

        seckillPager.setLayoutManager(new MyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        seckillAdapter = new SeckillAdapter2(context);
        seckillPager.setAdapter(seckillAdapter);
        centerSnapHelper = new PageSnapHelper();

        // Local clock at construction; updateCountdown adds the time elapsed since then to the
        // server time of the first entry.
        startTime = System.currentTimeMillis();
        countdown.setCanStop(false);
    }

    @Override
    public void bind(MallBean bean) {
        if (firstBind) {
            if (bean.getTimg() == null || "".equals(bean.getTimg())) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            setBackgroundFromColor("", bean.getTimg(), imageView);
            setBackgroundFromBean(bean, contentBgContainer);

            lists = bean.getLists();
            // The first entry's time serves as the server clock for every page and sets the
            // initial selection, so bind needs at least one entry.
            currentItem = lists.get(0);
            timeZoneAdapter.setMall(bean);
            timeZoneAdapter.setData(bean.getLists(), currentItem.getTime());
            scrollToPosition(timeZoneRv, 0);
            seckillAdapter.setData(lists, currentItem.getTime());
            applyColors(bean);

            timeZoneAdapter.setClickListener(this);
            // Attached on the first bind only; the listener set next receives onSnapped, which
            // drives tab selection and the countdown.
            centerSnapHelper.attachToRecyclerView(seckillPager);
            centerSnapHelper.setListener(this);
            centerSnapHelper.updateOrientation();
            centerSnapHelper.snapToPage(0);
            updateCountdown(0);
            firstBind = false;
        }
    }

    private void applyColors(MallBean bean) {
        // Each of the three colors keeps its resource or white default only when the bean's string
        // is empty; any other string goes to Color.parseColor. The box and the text style share
        // the background color.
        int backgroundColor = context.getResources().getColor(R.color.mainColor);
        int indicatorColor = Color.WHITE;
        int textColor = context.getResources().getColor(R.color.fontBlack);
        if (!"".equals(bean.getDbcolor())) {
            backgroundColor = Color.parseColor(bean.getDbcolor());
        }
        if (!"".equals(bean.getDcolor())) {
            indicatorColor = Color.parseColor(bean.getDcolor());
        }
        if (!"".equals(bean.getDtcolor())) {
            textColor = Color.parseColor(bean.getDtcolor());
        }
        timeStateTv.setTextColor(textColor);
        CountdownStyle.Builder builder = new CountdownStyle.Builder();
        builder.boxColor(backgroundColor);
        builder.textStyle(new CountdownStyle.TextStyle().radius(3F).color(backgroundColor));
        builder.textColor(indicatorColor);
        CountdownStyle countdownStyle = builder.build();
        countdown.applyStyle(countdownStyle);
    }

    // Scrolls the given list so that the child at position ends up centered on screen
    private void scrollToPosition(RecyclerView recycleView, int position) {
        int firstItem = recycleView.getChildLayoutPosition(recycleView.getChildAt(0));
        int lastItem = recycleView.getChildLayoutPosition(recycleView.getChildAt(recycleView.getChildCount() - 1));
        // Only attached children are considered, and offset counts from the first of them, so a
        // position outside them returns without scrolling; e.g. first child 3, five children and
        // position 9 give offset 6 and no scroll.
        int offset = position - firstItem;
        if (offset < 0 || offset >= recycleView.getChildCount()) {
            return;
        }
        int childLeft = recycleView.getChildAt(offset).getLeft();
        int childWidth = recycleView.getChildAt(offset).getWidth();
        int totalWidth = ScreenUtils.getScreenWidth(context);
        // Centers against the screen width: with left 300, width 200 and a 1080 screen it scrolls
        // by 300 - 440 = -140, moving the tab right.
        recycleView.smoothScrollBy(childLeft - (totalWidth - childWidth) / 2, 0);
    }

    private void updateCountdown(int position) {
        long nowLocal = System.currentTimeMillis();
        // Appending three zeros turns a seconds string into milliseconds, e.g. "12" becomes 12000;
        // a non-numeric string makes Long.valueOf throw NumberFormatException.
        long nowServer = Long.valueOf(currentItem.getTime() + "000");
        Long now = nowLocal - this.startTime + nowServer;

        MallBean.ListsBean item = lists.get(position);
        long start = Long.valueOf(item.getDlist().getStart() + "000");
        long end = Long.valueOf(item.getDlist().getEnd() + "000");

        // Before start the label reads time until start and counts down to start; inside [start,
        // end) it reads time until end; afterwards it shows the ended label and starts at zero.
        if (now < start) {
            timeStateTv.setText("距离开始还有:");
            countdown.start(start - now);
        } else if (now >= start && now < end) {
            timeStateTv.setText("距离结束还有:");
            countdown.start(end - now);
        } else {
            timeStateTv.setText("已结束");
            countdown.start(0);
        }
    }

    @Override
    public void onScrolled() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only moves the pager; the tab highlight, tab centering and countdown change in
        // onSnapped.
        centerSnapHelper.snapToPage(position);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onSnapped(int position) {
        // Keeps the tab strip, the pager selection and the countdown on the same position.
        timeZoneAdapter.select(position);
        seckillAdapter.setSelectedPosition(position);
        scrollToPosition(timeZoneRv, position);
        updateCountdown(position);
    }
}
