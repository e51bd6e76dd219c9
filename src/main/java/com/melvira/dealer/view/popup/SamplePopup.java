/*
 * Shows a single-choice sample list in which a row tap only reports its position to the item
 * listener, which decides whether to call selectItem. show() records the selected index. Close or
 * an outside tap restores that index, while confirm notifies the listener and clears it. The list
 * instance passed to setSampleList is shared with the adapter, so both read the same selected
 * flags. setSampleList must be called before show or before any selection call.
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
import com.melvira.dealer.bean.CheckGoodsBean;

import java.util.List;

public class SamplePopup extends BasePopupWindow implements View.OnClickListener {
    public RecyclerView recyclerView;
    public TextView confirmView;
    public ImageView closeView;
    private View outsideView;

    private List<CheckGoodsBean.SampleBean> sampleList;
    private SampleAdapter adapter;
    /**
     * Index selected when the popup was shown; -1 if none was selected or after a confirm.
     */
    private int selectedIndex;
    /**
     * The listener type comes from ConfirmOrderPopup and carries both onItemSelected and
     * onConfirm.
     */
    private ConfirmOrderPopup.OnItemSelectListener itemSelectListener;

    public SamplePopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sample_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        closeView = (ImageView) contentView.findViewById(R.id.close_iv);
        outsideView = contentView.findViewById(R.id.out_view);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SampleAdapter(context);
        recyclerView.setAdapter(adapter);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        outsideView.setOnClickListener(this);
        setAnimationStyle(R.style.popwin_anim_style);

    }

    public void show(View v) {
        // Dims before the null check, so dimming happens even without a window.
        dimBackground();
        if (popupWindow != null) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            // Recorded after showing, from the flags in sampleList.
            selectedIndex = findSelectedIndex();
        }
    }


    public class SampleAdapter extends BaseListAdapter<CheckGoodsBean.SampleBean> {

        public SampleAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            SampleViewHolder item = (SampleViewHolder) holder;
            CheckGoodsBean.SampleBean bean = items.get(position);
            item.bind(bean);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.confirm_sample_item_layout, parent, false);
            return new SampleViewHolder(view);
        }

        public class SampleViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public View lineView;
            public TextView titleView;
            public ImageView checkView;

            public SampleViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                lineView = itemView.findViewById(R.id.line);
                titleView = (TextView) itemView.findViewById(R.id.title_tv);
                checkView = (ImageView) itemView.findViewById(R.id.check_iv);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemSelectListener != null) {
                            // The tap itself changes no flag; the position can be NO_POSITION (-1)
                            // while the adapter is updating.
                            itemSelectListener.onItemSelected(getAdapterPosition());
                        }
                    }
                });
            }

            public void bind(CheckGoodsBean.SampleBean bean) {
                // Hides the divider above the first row.
                lineView.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
                titleView.setText(bean.getTxt());
                checkView.setSelected(bean.isSelected());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
            case R.id.out_view:
                // Puts back the index recorded by show. If the popup was shown with row 2
                // selected, then row 0 was picked and the popup closed, row 2 is selected again.
                // When -1 was recorded, the later pick stays.
                applySelection(selectedIndex);
                break;
            case R.id.confirm:
                if (itemSelectListener != null) {
                    itemSelectListener.onConfirm();
                }
                // Nothing is left to restore after a confirm.
                selectedIndex = -1;
                break;
        }
        // Every click closes the popup.
        dismiss();
    }


    public void selectItem(int index) {
        // Selects only the given index; an index outside the list, such as -1, clears every row.
        for (int i = 0; i < sampleList.size(); i++) {
            CheckGoodsBean.SampleBean item = sampleList.get(i);
            if (i == index) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first selected position, or -1 when no row is selected.
     */
    private int findSelectedIndex() {
        int index = -1;
        for (int i = 0; i < sampleList.size(); i++) {
            CheckGoodsBean.SampleBean item = sampleList.get(i);
            if (item.isSelected()) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void applySelection(int index) {
        // -1 means no index was recorded, so the flags are left as they are.
        if (index == -1) {
            return;
        }
        for (int i = 0; i < sampleList.size(); i++) {
            CheckGoodsBean.SampleBean item = sampleList.get(i);
            if (i == index) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    public void setSampleList(List<CheckGoodsBean.SampleBean> sampleList) {
        this.sampleList = sampleList;
        // The adapter is given the same list instance, so a later selectItem is visible to it
        // after notifyDataSetChanged.
        adapter.setItems(sampleList);
    }

    public void setOnConfirmListener(ConfirmOrderPopup.OnItemSelectListener l) {
        this.itemSelectListener = l;
    }
}
