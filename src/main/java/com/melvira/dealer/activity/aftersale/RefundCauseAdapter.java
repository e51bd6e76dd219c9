/*
 * Lists refund reasons as single-choice rows. Tapping a row sets its bean's selected flag, clears
 * the flag on every other bean, then redraws all rows so that each icon reflects its flag.
 * getSelectedCause reads the chosen reason back.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.aftersale.RefundBean;

//退款原因
public class RefundCauseAdapter extends BaseListAdapter<RefundBean.CauseBean> {

    public RefundCauseAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares refund_cause_item_layout with ExpressSelectAdapter.
        View view = inflater.inflate(R.layout.refund_cause_item_layout, parent, false);
        return new RefundCauseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RefundCauseViewHolder causeVH = (RefundCauseViewHolder) holder;
        RefundBean.CauseBean causeBean = items.get(position);
        causeVH.bind(causeBean);
    }

    /**
     * Scans in order and returns the first flagged reason, or null when none is flagged, so
     * callers must handle the case where no reason was chosen.
     */
    public RefundBean.CauseBean getSelectedCause() {
        for (int i = 0; i < items.size(); i++) {
            RefundBean.CauseBean causeBean = items.get(i);
            if (causeBean.isSelected()) {
                return causeBean;
            }
        }
        return null;
    }

    public class RefundCauseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        public TextView causeTv;
        public ImageView causeIv;

        public RefundCauseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            causeTv = (TextView) itemView.findViewById(R.id.cause_tv);
            causeIv = (ImageView) itemView.findViewById(R.id.cause_iv);
            itemView.setOnClickListener(this);
        }

        public void bind(RefundBean.CauseBean bean) {
            causeTv.setText(bean.getName());
            // Set on every bind because recycled holders would otherwise keep a previous row's
            // icon state.
            causeIv.setSelected(bean.isSelected());
        }

        @Override
        public void onClick(View view) {
            for (int i = 0; i < items.size(); i++) {
                RefundBean.CauseBean causeBean = items.get(i);
                // For example, with four reasons and a tap on index 2, the flags become false,
                // false, true, false.
                if (i == getAdapterPosition()) {
                    causeBean.setSelected(true);
                } else {
                    causeBean.setSelected(false);
                }
            }
            // Redraws everything so that the row that lost its selection updates too.
            notifyDataSetChanged();
        }
    }
}
