/*
 * Shows a special-zone block with up to two title tabs, a countdown and a horizontal goods list
 * for the selected tab. bind fills missing title colors with defaults in the bean itself, restarts
 * the local clock, labels the tabs from the first two list entries and selects the first tab.
 * selectTab, reached from bind or from a tab click, restyles both titles and indicators, restarts
 * the countdown from the chosen entry and swaps the goods shown. Tapping any goods item opens
 * SpecialZoneActivity with both entry ids and the selected tab index.
 */
package com.melvira.dealer.mall.holder;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.SpecialZoneActivity;
import com.melvira.dealer.mall.adapter.SeckillGoodsAdapter;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.countdown.CountdownStyle;
import com.melvira.dealer.view.countdown.CountdownView;

import java.util.List;

public class SpecialZoneViewHolder extends MallHolder implements View.OnClickListener, OnItemClickListener {
    private final SeckillGoodsAdapter goodsAdapter;
    /**
     * Local clock at the latest bind; updateCountdown adds the time elapsed since then to the
     * selected entry's server time.
     */
    private long startTime;
    /**
     * Ids of the first two entries, e.g. "7,9", or "7," when there is only one; rebuilt on every
     * bind.
     */
    StringBuilder goodsIds;
    /**
     * 0 or 1, matching the tab last chosen in selectTab; passed on when goods are tapped.
     */
    private int selectedIndex;
    private List<MallBean.ListsBean> lists;
    /**
     * Bean from the latest bind, read by the title styling methods for their colors.
     */
    private MallBean headerBean;

    public View itemView;
    public ImageView imageView;
    public TextView nameTv1;
    public ImageView indicatorIv1;
    public RelativeLayout container1;
    public TextView nameTv2;
    public ImageView indicatorIv2;
    public RelativeLayout container2;
    public View contentBgContainer;
    public TextView timeStateTv;
    public CountdownView countdown;
    public RecyclerView goodsRv;
    public SpecialZoneViewHolder(View view) {
        super(view);
        itemView = view;
        imageView = (ImageView) view.findViewById(R.id.img);
        nameTv1 = (TextView) view.findViewById(R.id.special_name_tv1);
        indicatorIv1 = (ImageView) view.findViewById(R.id.special_name_indicator_iv1);
        container1 = (RelativeLayout) view.findViewById(R.id.special_name_container1);
        nameTv2 = (TextView) view.findViewById(R.id.special_name_tv2);
        indicatorIv2 = (ImageView) view.findViewById(R.id.special_name_indicator_iv2);
        container2 = (RelativeLayout) view.findViewById(R.id.special_name_container2);
        contentBgContainer = view.findViewById(R.id.content_bg_container);
        timeStateTv = (TextView) view.findViewById(R.id.special_time_state_tv);
        countdown = (CountdownView) view.findViewById(R.id.countdown);
        goodsRv = (RecyclerView) view.findViewById(R.id.special_goods_rv);

        goodsRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        goodsAdapter = new SeckillGoodsAdapter(context);
        goodsRv.setAdapter(goodsAdapter);
        goodsAdapter.setClickListener(this);

        container1.setOnClickListener(this);
        container2.setOnClickListener(this);
    }

    @Override
    public void bind(MallBean bean) {
        headerBean = bean;
        startTime = System.currentTimeMillis();
        // Null or empty colors are replaced in the bean itself, so the title styling later reads
        // these defaults.
        if ("".equals(bean.getSbcolor()) || bean.getSbcolor() == null) {
            bean.setSbcolor("#F59625");
        }
        if ("".equals(bean.getHbcolor()) || bean.getHbcolor() == null) {
            bean.setHbcolor("#FAE3C7");
        }
        if ("".equals(bean.getHtcolor()) || bean.getHtcolor() == null) {
            bean.setHtcolor("#333333");
        }
        if ("".equals(bean.getStcolor()) || bean.getStcolor() == null) {
            bean.setStcolor("#ffffff");
        }
        if (bean.getTimg() == null || "".equals(bean.getTimg())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        setBackgroundFromColor("", bean.getTimg(), imageView);
        setBackgroundFromBean(bean, contentBgContainer);
        applyColors(bean);
        lists = bean.getLists();
        goodsIds = new StringBuilder();
        // The second tab stays hidden unless a second entry exists; entries past the second are
        // ignored.
        container2.setVisibility(View.GONE);
        for (int i = 0; i < lists.size(); i++) {
            MallBean.ListsBean item = lists.get(i);
            switch (i) {
                case 0:
                    nameTv1.setText(item.getTitle());
                    container1.setVisibility(View.VISIBLE);
                    goodsIds.append(item.getId()).append(",");
                    break;
                case 1:
                    nameTv2.setText(item.getTitle());
                    container2.setVisibility(View.VISIBLE);
                    goodsIds.append(item.getId());
                    break;
            }
        }
        // Needs at least one entry, since selectTab reads lists.get(0).
        selectTab(R.id.special_name_container1);
    }

    private void applyColors(MallBean bean) {
        // Unlike the flash-sale holder, the box background falls back to fontBlack. Only an empty
        // string keeps a default; any other value is parsed with Color.parseColor.
        int backgroundColor = context.getResources().getColor(R.color.fontBlack);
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

    @Override
    public void onClick(View v) {
        // Only the two title containers register this listener, and either one reselects by its
        // own id.
        switch (v.getId()) {
            case R.id.special_name_container1:
            case R.id.special_name_container2:
                selectTab(v.getId());
                break;
        }
    }

    private void selectTab(int id) {
        // Selection state and indicator visibility come from comparing id with each container;
        // INVISIBLE keeps the hidden indicator's space in the layout.
        container1.setSelected(id == R.id.special_name_container1);
        container2.setSelected(id == R.id.special_name_container2);
        indicatorIv1.setVisibility(id == R.id.special_name_container1 ? View.VISIBLE : View.INVISIBLE);
        indicatorIv2.setVisibility(id == R.id.special_name_container2 ? View.VISIBLE : View.INVISIBLE);
        MallBean.ListsBean listsBean;
        if (id == R.id.special_name_container1) {
            listsBean = lists.get(0);
            applyTitleBackgrounds(nameTv1,nameTv2);
            applyTitleColors(nameTv1,nameTv2);
            selectedIndex = 0;
        } else {
            listsBean = lists.get(1);
            applyTitleBackgrounds(nameTv2,nameTv1);
            applyTitleColors(nameTv2,nameTv1);
            selectedIndex = 1;
        }
        // The countdown and goods follow the chosen entry, so switching tabs restarts the timer
        // for that entry.
        updateCountdown(listsBean);
        goodsAdapter.setItems(listsBean.getDlist().getGoods());
    }

    private void applyTitleColors(TextView selectedTitle, TextView otherTitle) {
        // White for both titles if either color is missing; otherwise the selected title gets
        // stcolor and the other htcolor.
        if ("".equals(headerBean.getHtcolor()) || "".equals(headerBean.getStcolor()) || headerBean.getHtcolor() == null || headerBean.getStcolor() == null) {
            selectedTitle.setTextColor(Color.WHITE);
            otherTitle.setTextColor(Color.WHITE);
        }else{
            selectedTitle.setTextColor(Color.parseColor(headerBean.getStcolor()));
            otherTitle.setTextColor(Color.parseColor(headerBean.getHtcolor()));
        }
    }

    private void applyTitleBackgrounds(View selectedTitle,View otherTitle) {
        LogUtils.log(headerBean.getSbcolor()+"   "+headerBean.getHbcolor());
        // If either background color is missing, both titles get the selector drawable and both
        // indicators a fixed orange. Otherwise the selected title takes sbcolor, the other
        // hbcolor, and both indicators sbcolor, so only their visibility tells them apart.
        if ("".equals(headerBean.getHbcolor()) || "".equals(headerBean.getSbcolor()) || headerBean.getHbcolor() == null || headerBean.getSbcolor() == null) {
            selectedTitle.setBackground(context.getResources().getDrawable(R.drawable.special_zone_title_selector));
            otherTitle.setBackground(context.getResources().getDrawable(R.drawable.special_zone_title_selector));
            indicatorIv1.setBackgroundColor(Color.parseColor("#F59625"));
            indicatorIv2.setBackgroundColor(Color.parseColor("#F59625"));
        }else {
            selectedTitle.setBackgroundColor(Color.parseColor(headerBean.getSbcolor()));
            otherTitle.setBackgroundColor(Color.parseColor(headerBean.getHbcolor()));
            indicatorIv1.setBackgroundColor(Color.parseColor(headerBean.getSbcolor()));
            indicatorIv2.setBackgroundColor(Color.parseColor(headerBean.getSbcolor()));
        }
    }

    private void updateCountdown(MallBean.ListsBean selectedItem) {
        long nowLocal = System.currentTimeMillis();
        // Seconds become milliseconds by appending three zeros, e.g. "12" gives 12000; now is this
        // entry's server time plus the local time elapsed since bind.
        long nowServer = Long.valueOf(selectedItem.getTime() + "000");
        Long now = nowLocal - this.startTime + nowServer;

        long start = Long.valueOf(selectedItem.getDlist().getStart() + "000");
        long end = Long.valueOf(selectedItem.getDlist().getEnd() + "000");

        if (now < start) {
            timeStateTv.setText("距离开始还有:");
            countdown.start(start - now);
        } else if (now >= start && now < end) {
            timeStateTv.setText("距离结束还有:");
            countdown.start(end - now);
        } else {
            // Past end it shows the ended label and stops the countdown rather than starting it at
            // zero.
            timeStateTv.setText("已结束");
            countdown.stop();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped position is not used: every goods item opens the zone with both ids and the
        // current tab index.
        SpecialZoneActivity.start(context, goodsIds.toString(),selectedIndex);
    }
}
