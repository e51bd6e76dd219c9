/*
 * Offers a single-choice list of logistics options in a popup, reusing ConfirmOrderPopBean and
 * ConfirmOrderPopup's row layout with an added default marker. setData supplies the list, and a
 * row tap reports its position through ConfirmOrderPopup.OnItemSelectListener. The selection only
 * moves when selectItem is called. Unlike ConfirmOrderPopup, nothing records the selection at open
 * time, so a pick made before closing without submit stays on the beans. A click on the outside
 * area, the close icon or submit dismisses the popup; only submit calls onConfirm first.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.ConfirmOrderPopBean;

import java.util.List;

public class LogisticsPopup extends BasePopupWindow implements View.OnClickListener {
    public ImageView closeIv;
    public TextView titleTv;
    public RecyclerView recyclerView;
    private LogisticsAdapter adapter;
    public TextView submitTv;
    /**
     * Beans whose selected flags selectItem writes. It is null until setData, so selectItem needs
     * setData first.
     */
    private List<ConfirmOrderPopBean> logisticsList;
    private View outView;
    private ConfirmOrderPopup.OnItemSelectListener selectListener;

    public LogisticsPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_logistics_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        outView = contentView.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        titleTv = (TextView) contentView.findViewById(R.id.title_tv);
        closeIv = (ImageView) contentView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        submitTv = (TextView) contentView.findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LogisticsAdapter(context);
        recyclerView.setAdapter(adapter);

        setAnimationStyle(R.style.popwin_anim_style);
    }

    public void showPopup(View v) {
        if (popupWindow != null) {
            dimBackground();
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0,
                    0);
        }
    }

    public void setData(List<ConfirmOrderPopBean> orders) {
        logisticsList = orders;
        adapter.setItems(logisticsList);
    }


    /**
     * 选中的item
     *
     * @param pos
     */
    public void selectItem(int pos) {
        // For pos in range, exactly one bean ends up selected; an out-of-range pos such as -1
        // clears them all.
        for (int i = 0; i < logisticsList.size(); i++) {
            ConfirmOrderPopBean bean = logisticsList.get(i);
            if (i == pos) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // out_view and close_iv have no case of their own; like submit, they reach the dismiss
        // below.
        switch (v.getId()) {
            case R.id.submit_tv:
                if (selectListener != null) {
                    selectListener.onConfirm();
                }
                break;
        }
        dismiss();
    }

    class LogisticsAdapter extends BaseListAdapter<ConfirmOrderPopBean> {

        public LogisticsAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Same row layout as ConfirmOrderPopup; it also holds default_tv for the marker set in
            // bindData.
            View v = inflater.inflate(R.layout.confirm_pop_item_layout, parent, false);
            return new LogisticsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            LogisticsViewHolder viewHolder = (LogisticsViewHolder) holder;
            viewHolder.bindData(items.get(pos));
        }

        public class LogisticsViewHolder extends RecyclerView.ViewHolder {

            public TextView titleTv;
            public TextView priceTv;
            public ImageView selectIv;
            public TextView defaultTv;
            public View itemView;

            public LogisticsViewHolder(View v) {
                super(v);
                itemView = v;
                titleTv = (TextView) v.findViewById(R.id.title_tv);
                defaultTv = (TextView) v.findViewById(R.id.default_tv);
                selectIv = (ImageView) v.findViewById(R.id.select_iv);
                priceTv = (TextView) v.findViewById(R.id.price_tv);
            }

            public void bindData(ConfirmOrderPopBean data) {
                titleTv.setText(data.getTitle());

                // A price of zero or less empties the freight text.
                if (data.getPrice() > 0){
                    priceTv.setText("运费: ¥"+data.getPrice()+"元");
                }else {
                    priceTv.setText("");
                }
                // The default marker shows only when getIs_default() is exactly the string 1; any
                // other value hides it.
                defaultTv.setVisibility(data.getIs_default().equals("1")?View.VISIBLE:View.GONE);
                // The icon's selected state mirrors the bean flag at bind time, so it updates only
                // after selectItem calls notifyDataSetChanged.
                selectIv.setSelected(data.isSelected());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            // The position is read at click time; the selection moves only if the
                            // listener then calls selectItem with it.
                            selectListener.onItemSelected(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes the same listener type as ConfirmOrderPopup, so one implementation can serve both
     * popups.
     */
    public void setOnItemSelectListener(ConfirmOrderPopup.OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
