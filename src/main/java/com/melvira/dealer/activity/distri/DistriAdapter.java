/*
 * RecyclerView adapter that shows one row per DistriBean from the inherited item list: name,
 * account, and ratio with a percent sign. Each holder passes taps on its edit and delete views to
 * the shared click listener with the row's current adapter position. The activity tells the two
 * apart by view id.
 */
package com.melvira.dealer.activity.distri;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.distri.DistriBean;

public class DistriAdapter extends BaseListAdapter<DistriBean> {
    public DistriAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.distri_item_layout, parent, false);
        return new DistriViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DistriViewHolder) holder).bind(position);
    }

    public class DistriViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public TextView nameTv;
        public TextView phoneTv;
        public TextView ratioTv;
        public TextView editTv;
        public TextView deleteTv;

        public DistriViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.nameTv = (TextView) view.findViewById(R.id.name_tv);
            this.phoneTv = (TextView) view.findViewById(R.id.phone_tv);
            this.ratioTv = (TextView) view.findViewById(R.id.ratio_tv);
            this.editTv = (TextView) view.findViewById(R.id.edt_tv);
            this.deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        }

        /**
         * Listeners are reattached on every bind because holders are reused; for example, a ratio
         * of "15" shows as "15%".
         */
        public void bind(int position) {
            DistriBean bean = items.get(position);
            nameTv.setText(bean.getUsername());
            phoneTv.setText(bean.getAccount());
            ratioTv.setText(bean.getRatio() + "%");

            editTv.setOnClickListener(this);
            deleteTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the position follows later changes to the
            // list; without a listener nothing happens.
            if (null != clickListener) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
