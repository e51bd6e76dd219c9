/*
 * Shows either an address list or a flow list in a RecyclerView, letting the user pick one row.
 * Each row's pick lives in its bean's selected flag, while is_default holds the committed choice.
 * Submit copies selected into is_default for the list of the current mode and passes the mode to
 * the Callback. Every dismiss then rebuilds selected from is_default, so a pick that was never
 * submitted is discarded. showAddressList or showFlowList must be called before any click or
 * dismiss, because both walk the list for the current mode.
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
import com.melvira.dealer.bean.ordermanager.OrderAuditBean;
import com.melvira.dealer.listener.Callback;

import java.util.List;

/**
 * Describe 订单审核
 */

public class OrderAuditPopup extends BasePopupWindow implements View.OnClickListener {
    private View outsideView;
    private RecyclerView recyclerView;
    private TextView submitView;

    private Callback selectionListener;

    /**
     * 0 until a list is shown, 1 for addresses, 2 for flows. Any value other than 1, including 0,
     * takes the flow branch in onClick and dismiss.
     */
    int selectionMode = 0;

    private List<OrderAuditBean.ListBean> addressList;
    private List<OrderAuditBean.FlowBean> flowList;

    public OrderAuditPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_dialog_layout;
    }

    @Override
    protected void initViews(View contentView) {
        // A tap outside the panel falls through the switch to dismiss, which discards any pick
        // that was not submitted.
        outsideView = contentView.findViewById(R.id.out_view);
        outsideView.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        submitView = (TextView) contentView.findViewById(R.id.submit_tv);
        submitView.setOnClickListener(this);

        setAnimationStyle(R.style.popwin_anim_style);

    }

    public void show(View v) {
        if (popupWindow != null) {
            // Dims first, then shows with no gravity at offset 0,0, which places the popup at the
            // top-left of the window that holds v.
            dimBackground();
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                // Commits the picks: with rows A and B and B tapped, B gets is_default 1 and A
                // gets 0.
                if (selectionMode == 1) {
                    for (int i = 0; i < addressList.size(); i++) {
                        OrderAuditBean.ListBean item = addressList.get(i);
                        item.setIs_default(item.isSelected() ? 1 : 0);
                    }
                } else {
                    for (int j = 0; j < flowList.size(); j++) {
                        OrderAuditBean.FlowBean flow = flowList.get(j);
                        flow.setIs_default(flow.isSelected() ? 1 : 0);
                    }
                }
                if (selectionListener != null) {
                    // The callback receives only the mode; it reads the committed choice from the
                    // beans it passed in.
                    selectionListener.onResult(selectionMode);
                }
                break;
        }
        // Every click ends here, submit included.
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After a submit, selected and is_default already agree, so nothing changes. After a
        // cancel, each row's selected flag returns to its committed value.
        if (selectionMode == 1) {
            for (int i = 0; i < addressList.size(); i++) {
                OrderAuditBean.ListBean item = addressList.get(i);
                item.setSelected(item.getIs_default() == 1);
            }
        } else {
            for (int j = 0; j < flowList.size(); j++) {
                OrderAuditBean.FlowBean flow = flowList.get(j);
                flow.setSelected(flow.getIs_default() == 1);
            }
        }
    }

    @Override
    public void setListener(Callback listener) {
        this.selectionListener = listener;
    }

    public void showAddressList(List<OrderAuditBean.ListBean> addressList) {
        // Each call sets a new adapter and switches the mode, so only the most recently shown list
        // is the one submitted.
        selectionMode = 1;
        this.addressList = addressList;
        AddressAdapter adapter = new AddressAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItems(addressList);
    }

    public void showFlowList(List<OrderAuditBean.FlowBean> flowList) {
        selectionMode = 2;
        this.flowList = flowList;
        FlowAdapter adapter = new FlowAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItems(flowList);
    }


    /**
     * 地址列表适配器
     */
    class AddressAdapter extends BaseListAdapter<OrderAuditBean.ListBean> {

        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AddressViewHolder item = (AddressViewHolder) holder;
            OrderAuditBean.ListBean bean = items.get(position);
            item.bind(bean);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.address_pop_item_layout, parent, false);
            return new AddressViewHolder(view);
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public View itemView;
            public TextView nameView;
            public TextView addressView;
            public ImageView selectView;

            public AddressViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameView = (TextView) itemView.findViewById(R.id.name_tv);
                addressView = (TextView) itemView.findViewById(R.id.address_tv);
                selectView = (ImageView) itemView.findViewById(R.id.select_iv);
                itemView.setOnClickListener(this);
            }

            public void bind(OrderAuditBean.ListBean bean) {
                nameView.setText(bean.getConsignee() + "\u3000\u3000\u3000" + bean.getMobile());
                addressView.setText(bean.getRegion());
                selectView.setSelected(bean.isSelected());
            }

            @Override
            public void onClick(View v) {
                // Single choice: the tapped row becomes selected and every other row is cleared.
                // If getAdapterPosition() is NO_POSITION (-1), every row is cleared. A full
                // refresh redraws all the check marks.
                for (int i = 0; i < items.size(); i++) {
                    OrderAuditBean.ListBean item = items.get(i);
                    if (i == getAdapterPosition()) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }


    /**
     * 流程列表适配器
     */
    class FlowAdapter extends BaseListAdapter<OrderAuditBean.FlowBean> {

        public FlowAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FlowViewHolder item = (FlowViewHolder) holder;
            OrderAuditBean.FlowBean bean = items.get(position);
            item.bind(bean);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.flow_pop_item_layout, parent, false);
            return new FlowViewHolder(view);
        }

        public class FlowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public View itemView;
            public TextView nameView;
            public ImageView selectedView;

            public FlowViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameView = (TextView) itemView.findViewById(R.id.name_tv);
                selectedView = (ImageView) itemView.findViewById(R.id.selected_iv);
                itemView.setOnClickListener(this);
            }

            public void bind(OrderAuditBean.FlowBean bean) {
                nameView.setText(bean.getName());
                selectedView.setSelected(bean.isSelected());
            }

            @Override
            public void onClick(View v) {
                // Same single-choice rule as the address rows, applied to the flow beans.
                for (int i = 0; i < items.size(); i++) {
                    OrderAuditBean.FlowBean item = items.get(i);
                    if (i == getAdapterPosition()) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
}
