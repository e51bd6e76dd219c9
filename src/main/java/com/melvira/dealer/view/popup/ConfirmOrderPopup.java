/*
 * Offers a single-choice list of ConfirmOrderPopBean items in a popup and keeps the choice only
 * when submit is pressed. A row tap changes nothing by itself: it reports the adapter position to
 * OnItemSelectListener.onItemSelected, and the flags move only when selectItem is called.
 * showPopup records the index selected at open time in selectedIndex. Closing through the outside
 * area or the close icon calls applySelection with that index to put the earlier choice back,
 * while submit calls onConfirm and keeps the current flags. setData must come before selectItem,
 * showPopup and getSelectedItem, since orders is null until then.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.ConfirmOrderPopBean;

import java.util.List;

/**
 * @function: 选项窗口
 */
public class ConfirmOrderPopup extends BasePopupWindow implements View.OnClickListener {
    public ImageView closeIv;
    public TextView titleTv;
    public RecyclerView recyclerView;
    private ConfirmOrderAdapter adapter;
    /**
     * Holds the beans whose selected flags every method here reads and writes.
     */
    private List<ConfirmOrderPopBean> orders;
    private OnItemSelectListener itemListener;
    /**
     * Index that was selected when the popup was last shown, or -1 if none was; the close path
     * restores this value.
     */
    private int selectedIndex ;
    private TextView submitTv;

    public ConfirmOrderPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_order_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        contentView.findViewById(R.id.out_view).setOnClickListener(this);
        titleTv = (TextView) contentView.findViewById(R.id.title_tv);
        closeIv = (ImageView) contentView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        submitTv = (TextView) contentView.findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ConfirmOrderAdapter(context);
        recyclerView.setAdapter(adapter);

        setAnimationStyle(R.style.popwin_anim_style);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void showPopup(View v) {
        dimBackground();
        if (popupWindow != null) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            // Read after showAtLocation from the flags as they stand, so picks made while the
            // popup is open can be undone. With two beans where the second is selected, this
            // stores 1.
            selectedIndex = findSelectedIndex();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
            case R.id.out_view:
                // Cancel path: the window alpha is set back to 1, then the flags return to the
                // snapshot. Example: open with index 1, tap row 0 (the listener calls
                // selectItem(0)), then close; applySelection(1) selects row 1 again.
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1f;
                window.setAttributes(params);
                applySelection(selectedIndex);
                break;
            case R.id.submit_tv:
                if (itemListener != null) {
                    itemListener.onConfirm();
                }
                // After a confirm there is nothing to restore. showPopup recomputes selectedIndex
                // on the next open anyway.
                selectedIndex = -1;
                break;
        }
        // Every click that reaches here dismisses the popup, including an id that matches no case.
        dismiss();
    }

    public void setData(List<ConfirmOrderPopBean> orders) {
        this.orders = orders;
        adapter.setItems(this.orders);
    }


    /**
     * 选中的item
     *
     * @param pos
     */
    public void selectItem(int pos) {
        // A pos outside 0..size-1 matches no index, which leaves every bean unselected.
        for (int i = 0; i < orders.size(); i++) {
            ConfirmOrderPopBean bean = orders.get(i);
            if (i == pos) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int findSelectedIndex() {
        // Returns the first selected index; if several beans are flagged, only the lowest index
        // counts.
        for (int i = 0; i < orders.size(); i++) {
            ConfirmOrderPopBean bean = orders.get(i);
            if (bean.isSelected()) {
                return i;
            }
        }
        return -1;
    }
    private void applySelection(int index){
        // -1 clears every flag; any other index behaves like selectItem.
        if (index==-1){
            for (int i = 0; i < orders.size(); i++) {
                orders.get(i).setSelected(false);
            }

        }else {
            for (int i = 0; i < orders.size(); i++) {
                ConfirmOrderPopBean bean = orders.get(i);
                if (i == index) {
                    bean.setSelected(true);
                }else {
                    bean.setSelected(false);
                }
        }
        }
        adapter.notifyDataSetChanged();
    }

    public ConfirmOrderPopBean getSelectedItem() {
        for (int i = 0; i < orders.size(); i++) {
            ConfirmOrderPopBean bean = orders.get(i);
            if (bean.isSelected()) {
                return bean;
            }
        }
        // Never returns null. With nothing selected the caller gets a fresh default bean, so it
        // has to inspect that bean's fields instead of checking for null.
        return new ConfirmOrderPopBean();
    }

    class ConfirmOrderAdapter extends BaseListAdapter<ConfirmOrderPopBean> {

        public ConfirmOrderAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = inflater.inflate(R.layout.confirm_pop_item_layout, parent, false);
            return new ConfirmOrderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ConfirmOrderViewHolder viewHolder = (ConfirmOrderViewHolder) holder;
            viewHolder.bindData(items.get(pos));
        }

        public class ConfirmOrderViewHolder extends RecyclerView.ViewHolder {

            public TextView titleTv;
            public TextView priceTv;
            public ImageView selectIv;
            public View itemView;

            public ConfirmOrderViewHolder(View v) {
                super(v);
                itemView = v;
                titleTv = (TextView) v.findViewById(R.id.title_tv);
                selectIv = (ImageView) v.findViewById(R.id.select_iv);
                priceTv = (TextView) v.findViewById(R.id.price_tv);
            }

            public void bindData(ConfirmOrderPopBean data) {
                titleTv.setText(data.getTitle());

                // A price of zero or below leaves the price line empty. A positive price is placed
                // between the ¥ sign and 元 in the freight text.
                if (data.getPrice() > 0) {
                    priceTv.setText("运费: ¥" + data.getPrice() + "元");
                } else {
                    priceTv.setText("");
                }

                // The icon's selected state mirrors the bean flag at bind time. It only changes
                // after selectItem or applySelection refresh the adapter.
                selectIv.setSelected(data.isSelected());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            // getAdapterPosition is read at click time, not bind time, so it
                            // reflects shifts in the list. It can be RecyclerView.NO_POSITION (-1)
                            // during a layout change, and selectItem(-1) would clear every flag.
                            itemListener.onItemSelected(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemListener = listener;
    }

    /**
     * Also used by LogisticsPopup. onItemSelected receives the tapped row index, and onConfirm
     * fires on submit before the dismiss.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int pos);
        void onConfirm();
    }

}
