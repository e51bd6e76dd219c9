/*
 * A sort bar with hot, time, sales and price tabs plus a filter entry. A tap on a sort tab runs
 * updateSortState to highlight it and set sortField and sortOrder, then passes both to
 * SearchClickListener.onSearch. The price tab cycles between descending and ascending. Picking any
 * other tab resets it. setType(6) switches the highlight colour and the price icons for the VIP
 * variant.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

/**
 * 商品列表排序 热门 时间 销量 价格 筛选
 */
public class CommoditySortView extends LinearLayout implements View.OnClickListener {
    private TextView hotText, timeText, saleText, priceText, filterText;
    private RelativeLayout priceLayout, filterLayout;
    private ImageView priceIcon;
    /**
     * Starts at 0, not -1, so a price tap before any other tab goes straight to ascending. After
     * any other tab has been chosen, the first price tap gives descending.
     */
    private int priceState;//-1:无排序,0:降序,1:升序
    private boolean showFilter;
    /**
     * null until the first sort tab tap.
     */
    private String sortField;
    /**
     * "" for every non-price tab.
     */
    private String sortOrder;
    private int selectedColor = getContext().getResources().getColor(R.color.mainColor);
    /**
     * Only 6 changes behaviour; any other value keeps the normal colours and icons.
     */
    private int sortType = 1;//1:普通  6:vip专享 改变下选中后的颜色

    public CommoditySortView(Context context) {
        this(context, null);
    }

    public CommoditySortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommoditySortView);
        // The filter area is shown unless the attribute at index 0 is false.
        showFilter = a.getBoolean(0, true);
        a.recycle();
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.commodity_sort_view_layout, this);
        hotText = (TextView) findViewById(R.id.commodity_search_hot_tv);
        hotText.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.commodity_search_time_tv);
        timeText.setOnClickListener(this);
        saleText = (TextView) findViewById(R.id.commodity_search_sale_tv);
        saleText.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.commodity_search_price_tv);
        priceIcon = (ImageView) findViewById(R.id.commodity_search_price_iv);
        priceLayout = (RelativeLayout) findViewById(R.id.commodity_search_price_rl);
        priceLayout.setOnClickListener(this);
        filterText = (TextView) findViewById(R.id.filter_tv);
        // The filter listener is on the text, while the price listener is on the whole price
        // layout.
        filterText.setOnClickListener(this);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_rl);
        filterLayout.setVisibility(showFilter ? VISIBLE : GONE);
    }

    /**
     * Applies to later taps only. Setting a value other than 6 afterward does not restore the main
     * colour.
     */
    public void setType(int sortType) {
        this.sortType = sortType;
        switch (sortType){
            case 6:
                selectedColor = getContext().getResources().getColor(R.color.vip_golden_color);
                break;
        }
    }

    /**
     * Goes through onClick, so the listener receives onSearch("hot", "").
     */
    public void selectHotTab(){
        hotText.performClick();
    }

    private void updateSortState(int id) {
        switch (id) {
            case R.id.commodity_search_hot_tv:
                sortField = "hot";
                hotText.setTextColor(selectedColor);
                priceText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                timeText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                saleText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                break;
            case R.id.commodity_search_time_tv:
                sortField = "time";
                hotText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                priceText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                timeText.setTextColor(selectedColor);
                saleText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                break;
            case R.id.commodity_search_sale_tv:
                sortField = "sale";
                hotText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                priceText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                timeText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                saleText.setTextColor(selectedColor);
                break;
            case R.id.commodity_search_price_rl:
                sortField = "price";
                hotText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                priceText.setTextColor(selectedColor);
                timeText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                saleText.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
                break;
        }
        // The selected state follows the same id as the colours; the price highlight sits on
        // priceText although the tapped view is the layout.
        hotText.setSelected(id == R.id.commodity_search_hot_tv);
        priceText.setSelected(id == R.id.commodity_search_price_rl);
        timeText.setSelected(id == R.id.commodity_search_time_tv);
        saleText.setSelected(id == R.id.commodity_search_sale_tv);
        // Cycle: -1 goes to desc (state 0), 0 goes to asc (state 1), 1 goes to desc (state 0).
        // Repeated price taps alternate.
        if (id == R.id.commodity_search_price_rl) {
            if (priceState == -1) {
                if (sortType == 6) {
                    priceIcon.setImageResource(R.drawable.icon_sort_upper_nor);
                } else {
                    priceIcon.setImageResource(R.drawable.commodity_price_down);
                }
                sortOrder = "desc";
                priceState = 0;
            } else if (priceState == 0) {
                if (sortType == 6) {
                    priceIcon.setImageResource(R.drawable.icon_sort_upper_sel);
                } else {
                    priceIcon.setImageResource(R.drawable.commodity_price_top);
                }
                sortOrder = "asc";
                priceState = 1;
            } else if (priceState == 1) {
                if (sortType == 6) {
                    priceIcon.setImageResource(R.drawable.icon_sort_upper_nor);
                } else {
                    priceIcon.setImageResource(R.drawable.commodity_price_down);
                }
                sortOrder = "desc";
                priceState = 0;
            }
        } else {
            // Leaving price resets the cycle and icon, so the next price tap starts at descending.
            priceState = -1;
            sortOrder = "";
            priceIcon.setImageResource(R.drawable.commodity_price_nor);
        }
    }

    private SearchClickListener searchListener;

    public void setSearchClickListener(SearchClickListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchClickListener {
        void onSearch(String sortField, String sortOder);

        void onFilterClick();
    }

    @Override
    public void onClick(View view) {
        // Sort taps update state before notifying, so the listener always receives the values for
        // the tab just tapped.
        switch (view.getId()) {
            case R.id.commodity_search_hot_tv:
            case R.id.commodity_search_time_tv:
            case R.id.commodity_search_sale_tv:
            case R.id.commodity_search_price_rl:
                updateSortState(view.getId());
                if (searchListener != null)
                    searchListener.onSearch(sortField, sortOrder);
                break;
            case R.id.filter_tv:
                if (searchListener != null)
                    searchListener.onFilterClick();
                break;
        }
    }
}
