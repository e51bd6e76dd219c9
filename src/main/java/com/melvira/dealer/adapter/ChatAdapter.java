/*
 * Fills a chat-style list with a fixed ten rows that alternate between a left-aligned and a
 * right-aligned message layout. getItemViewType picks the side from position parity, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder only toggles a divider line,
 * which is shown on the last row alone.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatAdapter extends BaseListAdapter {

    /**
     * The two view type ids. They also serve as switch case labels, which works because a final
     * field with a constant initializer is a compile-time constant.
     */
    private final int leftType = 1;
    private final int rightType = 2;

    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 10 whatever the inherited list holds, so positions run from 0 to
        // 9.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Even positions give leftType and odd ones rightType: position 0 is left, 1 is right, 9
        // is right. Positions are never negative, so only cases 0 and 1 occur.
        switch (position % 2) {
            case 0:
                type = leftType;
                break;
            case 1:
                type = rightType;
                break;
            default:
                type = getItemViewType(position);
                break;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case leftType:
                view = inflater.inflate(R.layout.im_left_item_layout, parent, false);
                holder = new LeftHolder(view);
                break;
            case rightType:
                view = inflater.inflate(R.layout.im_right_item_layout, parent, false);
                holder = new RightHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position, which matches the holder created for it, so
        // each cast below is to the right class.
        switch (getItemViewType(position)) {
            case leftType:
                LeftHolder leftHolder = (LeftHolder) holder;
                // Only the last row, position 9, shows its line view and all others hide it;
                // setting both states also resets recycled holders.
                if (position == getItemCount() - 1) {
                    leftHolder.lineView.setVisibility(View.VISIBLE);
                } else {
                    leftHolder.lineView.setVisibility(View.GONE);
                }
                break;
            case rightType:
                RightHolder rightHolder = (RightHolder) holder;
                if (position == getItemCount() - 1) {
                    rightHolder.lineView.setVisibility(View.VISIBLE);
                } else {
                    rightHolder.lineView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public class LeftHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public View lineView;
        public CircleImageView headerIv;
        public TextView contentTv;

        public LeftHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headerIv = (CircleImageView) itemView.findViewById(R.id.im_item_left_header_iv);
            lineView = itemView.findViewById(R.id.im_left_view);
            contentTv = (TextView) itemView.findViewById(R.id.im_left_item_tv);
        }
    }

    public class RightHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public View lineView;
        public CircleImageView headerIv;
        public FrameLayout contentLayout;
        public TextView contentTv;

        public RightHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headerIv = (CircleImageView) itemView.findViewById(R.id.im_item_right_header_iv);
            lineView = itemView.findViewById(R.id.im_right_view);
            contentLayout = (FrameLayout) itemView.findViewById(R.id.im_right_content_fl);
            contentTv = (TextView) itemView.findViewById(R.id.im_item_right_tv);
        }
    }
}
