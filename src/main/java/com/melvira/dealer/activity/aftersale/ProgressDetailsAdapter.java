/*
 * Supplies rows for a progress details list from progress_details_item_layout, with a holder that
 * finds the icon, text and time views once per inflated row.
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

//进度详情
class ProgressDetailsAdapter extends BaseListAdapter {

    public ProgressDetailsAdapter(Context context) {
        super(context);
    }

    /**
     * The row count is fixed at five and does not depend on the inherited items list.
     */
    @Override
    public int getItemCount() {
        return 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.progress_details_item_layout, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * The layout must provide pro_iv, pro_tv and pro_time_tv, which the constructor looks up.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView proIv;
        public TextView proTv;
        public TextView proTimeTv;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            proIv = (ImageView) itemView.findViewById(R.id.pro_iv);
            proTv = (TextView) itemView.findViewById(R.id.pro_tv);
            proTimeTv = (TextView) itemView.findViewById(R.id.pro_time_tv);
        }
    }
}
