/*
 * Shows the flash-sale time slots as a row of tabs, marks one as selected, and labels each by how
 * its start and end compare with currentTime. setCurrentTime must come before setItems, because
 * setItems uses the time to choose which slot to select; both work on the raw, unscaled values.
 * Selection lives on the beans, so selectIndex updates them and redraws every row, and bind reads
 * the flag back.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.FlashSaleBean;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.ScreenUtils;

import java.util.List;

/**
 * 闪购-标题Adapter
 */
public class FlashSaleTitleAdapter extends BaseListAdapter<FlashSaleBean.ListsBean> {

    //当前时间
    private int currentTime;

    public FlashSaleTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the item's root tag are not
        // applied, and RecyclerView gives the view default layout params when it adds it.
        View view = inflater.inflate(R.layout.flash_sale_title_item_layout, null);
        return new TitleViewHolder(view);
    }

    @Override
    public void setItems(List<FlashSaleBean.ListsBean> items) {
        super.setItems(items);
        minDistance = Integer.MAX_VALUE;
        selectedIndex = 0;
        // Picks the latest slot that has already begun. E.g. current 1000 with starts 800, 950 and
        // 1100 gives distances 200 and 50; 1100 is skipped as not begun, so index 1 is selected.
        for (int i = 0; i < this.items.size(); i++) {
            int begin = Integer.valueOf(this.items.get(i).getStart());
            // 求得最小的当前时间和开始抢购时间的差距
            // 且当前时间大于开始抢购时间
            if (Math.abs(currentTime - begin) < minDistance && currentTime >= begin) {
                minDistance = Math.abs(currentTime - begin);
                selectedIndex = i;
            }
        }
        // If no item qualifies, selectedIndex stays 0. minDistance and selectedIndex are reset on
        // each call, so a later call does not compare against a distance found before.
        selectIndex(selectedIndex);
    }

    // 最小差距
    int minDistance = Integer.MAX_VALUE;

    /**
     * 选中index
     */
    int selectedIndex = 0;

    /**
     * Returns the index chosen by the last setItems; selectIndex does not write this field.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectIndex(int index) {
        // Any index outside the list leaves every bean unselected. notifyDataSetChanged then
        // rebinds all rows so that the icon and the root's selected state follow.
        for (int i = 0; i < getItemCount(); i++) {
            FlashSaleBean.ListsBean listsBean = items.get(i);
            if (i == index) {
                listsBean.setSelected(true);
            } else {
                listsBean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TitleViewHolder) holder).bind(items.get(position));
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * 获取id
     */
    public String getGoodsId(int position) {
        return items.get(position).getId();
    }

    /**
     * 获取一条Item
     */
    public FlashSaleBean.ListsBean getItem2(int position) {
        return items.get(position);
    }

    /**
     * 自定义TitleViewHolder
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        //父布局
        public View itemView;
        //时间
        public TextView timeText;
        //root布局
        public RelativeLayout rootLayout;
        //状态
        public TextView statusText;
        //选中状态图标
        public ImageView selectedIcon;
        //右侧线
        public View rightLine;
        //左侧线
        public View leftLine;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeText = (TextView) itemView.findViewById (R.id.flash_sale_title_time_tv);
            rootLayout = (RelativeLayout) itemView.findViewById (R.id.root_view);
            statusText = (TextView) itemView.findViewById (R.id.flash_sale_title_status_tv);
            selectedIcon = (ImageView) itemView.findViewById (R.id.flash_sale_title_selected_iv);
            rightLine = itemView.findViewById (R.id.flash_sale_right_line);
            leftLine = itemView.findViewById (R.id.flash_sale_left_line);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(FlashSaleBean.ListsBean item) {
            //标题布局的宽度
            if(getItemCount() <= 4) {
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                params.width = ScreenUtils.getScreenWidth (context)/getItemCount ();
                rootLayout.setLayoutParams(params);
            }

            String startTime = item.getStart();
            String endTime = item.getEnd();
            // Appending "000" multiplies the start by 1000 before it is formatted as hours and
            // minutes.
            String time = DateUtils.formatDate (startTime+"000", "HH:mm");
            timeText.setText(time);

            // Status for start 1000 and end 2000: current 900 gives 即将开始, 1500 gives 抢购中, and 2000
            // or later gives 已开抢, since the end is exclusive.
            if(Integer.valueOf(startTime) > Integer.valueOf (currentTime)) {
                statusText.setText("即将开始");
            } else {
                if(Integer.valueOf (currentTime) >= Integer.valueOf (startTime) &&
                        Integer.valueOf (currentTime) < Integer.valueOf (endTime)) {
                    statusText.setText("抢购中");
                } else {
                    statusText.setText("已开抢");
                }
            }

            selectedIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            rootLayout.setSelected(item.isSelected());

            //隐藏左/右线
            if(getAdapterPosition() == getItemCount()-1) {
                rightLine.setVisibility(View.GONE);
            } else {
                rightLine.setVisibility(View.VISIBLE);
            }
            if(getAdapterPosition() == 0) {
                leftLine.setVisibility(View.GONE);
            } else {
                leftLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
