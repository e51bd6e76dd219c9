/*
 * Lists courier companies as single-choice rows, each showing a name and a check icon whose
 * selected state mirrors the bean's flag. Tapping a row rewrites the flag on every item so that
 * only the tapped one is true, then redraws the whole list. getSelectedBean later reads that flag
 * back to report the choice.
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
import com.melvira.dealer.bean.aftersale.LogisticsExpressBean;

//快递公司选择
public class ExpressSelectAdapter extends BaseListAdapter<LogisticsExpressBean.LogiExprBean> {

    public ExpressSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as RefundCauseAdapter, so both lists depend on the cause_tv and
        // cause_iv views existing in it.
        View view = inflater.inflate(R.layout.refund_cause_item_layout, parent, false);
        return new ExpressSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressSelectViewHolder expressVH = (ExpressSelectViewHolder) holder;
        LogisticsExpressBean.LogiExprBean carrier = items.get(position);
        expressVH.bind(carrier);
    }

    /**
     * Returns the first item flagged selected. It returns null when nothing is flagged, for
     * example before any row has been tapped if no item arrived already selected.
     */
    public LogisticsExpressBean.LogiExprBean getSelectedBean() {
        for (int i = 0; i < items.size(); i++) {
            LogisticsExpressBean.LogiExprBean logiExprBean = items.get(i);
            if (logiExprBean.isSelected()) {
                return logiExprBean;
            }
        }
        return null;
    }

    public class ExpressSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        public TextView causeTv;
        public ImageView causeIv;

        public ExpressSelectViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            causeTv = (TextView) itemView.findViewById(R.id.cause_tv);
            causeIv = (ImageView) itemView.findViewById(R.id.cause_iv);
            itemView.setOnClickListener(this);
        }

        public void bind(LogisticsExpressBean.LogiExprBean bean) {
            causeTv.setText(bean.getName());
            // Set on every bind because holders are recycled, and a reused row would otherwise
            // keep the previous row's icon state.
            causeIv.setSelected(bean.isSelected());
        }

        @Override
        public void onClick(View view) {
            for (int i = 0; i < items.size(); i++) {
                LogisticsExpressBean.LogiExprBean carrier = items.get(i);
                // Each index is compared with the tapped holder's current position. With three
                // carriers and a tap on the second, the flags become false, true, false.
                if (i == getAdapterPosition()) {
                    carrier.setSelected(true);
                } else {
                    carrier.setSelected(false);
                }
            }
            // A full refresh is needed because the row that lost its selection, wherever it sits,
            // must also redraw its icon.
            notifyDataSetChanged();
        }
    }
}
