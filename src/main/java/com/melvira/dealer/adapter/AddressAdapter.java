/*
 * Shows a list of shipping addresses, each row with consignee, phone, region and a default marker.
 * Taps on a row's default, edit and delete views are forwarded to one OnAddressOperateListener
 * with the row position, and the adapter itself does nothing more. The listener decides what to
 * do; after a default change it can call selectDefault to move the marker and rebind. getAddressId
 * turns the same position into the address id for a request.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.AddressBean;

public class AddressAdapter extends BaseListAdapter<AddressBean> {

    /**
     * Receiver of row taps; while it is null, taps on the three action views do nothing.
     */
    private OnAddressOperateListener listener;

    public AddressAdapter(Context context) {
        super(context);
    }

    /**
     * 设置默认地址
     */
    public void selectDefault(int position) {
        // Writes "1" at the chosen position and "0" everywhere else, so at most one row is
        // default. With three items and position 1 the flags become 0, 1, 0; a position outside
        // the list clears them all.
        for (int i = 0; i < items.size(); i++) {
            AddressBean bean = items.get(i);
            if (i == position) {
                bean.setIs_default("1");
            } else {
                bean.setIs_default("0");
            }
        }
        // Rebinds every row because any number of flags may have changed.
        notifyDataSetChanged();
    }

    /**
     * 获取id
     */
    public String getAddressId(int position) {
        return items.get(position).getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.address_item_layout, parent, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The default marker is shown through the selected state of defaultTv, which is on only
        // when is_default is exactly the string "1".
        AddressBean bean = items.get(position);
        ((AddressHolder) holder).nameTv.setText(bean.getConsignee());
        ((AddressHolder) holder).phoneTv.setText(bean.getMobile());
        ((AddressHolder) holder).defaultTv.setSelected(bean.getIs_default().equals("1"));
        ((AddressHolder) holder).addressTv.setText(bean.getRegion());
    }

    public void setListener(OnAddressOperateListener listener) {
        this.listener = listener;
    }

    public class AddressHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;
        public TextView nameTv;
        public TextView phoneTv;
        public TextView addressTv;
        public TextView defaultTv;
        public TextView editTv;
        public TextView deleteTv;

        public AddressHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameTv = (TextView) itemView.findViewById(R.id.address_item_name);
            phoneTv = (TextView) itemView.findViewById(R.id.address_item_phone);
            addressTv = (TextView) itemView.findViewById(R.id.address_item_address);
            defaultTv = (TextView) itemView.findViewById(R.id.address_item_default);
            editTv = (TextView) itemView.findViewById(R.id.address_item_edit);
            deleteTv = (TextView) itemView.findViewById(R.id.address_item_delete);

            // All three action views share this holder as their listener, and onClick tells them
            // apart by view id.
            defaultTv.setOnClickListener(this);
            editTv.setOnClickListener(this);
            deleteTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position is read at tap time, not bind time, so it follows inserts and removals;
            // while a layout change is pending it can be RecyclerView.NO_POSITION (-1), which is
            // passed on as is.
            final int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.address_item_default:
                    if (listener != null) {
                        listener.onSetDefault(position);
                    }
                    break;
                case R.id.address_item_edit:
                    if (listener != null) {
                        listener.onEdit(position);
                    }
                    break;
                case R.id.address_item_delete:
                    if (listener != null) {
                        listener.onDelete(position);
                    }
                    break;
            }
        }
    }

    /**
     * 地址相关操作回调
     */
    public interface OnAddressOperateListener {
        /**
         * Each callback receives the adapter position of the tapped row.
         */
        void onSetDefault(int position);

        void onEdit(int position);

        void onDelete(int position);
    }

}
