/*
 * Shows recharge options as a single-choice list with two looks, plain amounts and card offers
 * with a remark. Selection lives both on each bean's selected flag and in selectedPosition, and
 * toggleSelection keeps the two in step while redrawing only the old and new rows. Binding reads
 * the flag to switch margins and backgrounds, and every tap reaches clickListener after the state
 * change, so a caller reading getSelectedPosition or the flags sees the new choice.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.black.CardChargeInfo;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.RotateTextView;
import com.melvira.dealer.view.SparseViewHolder;

public class CardChargeAdapter extends BaseListAdapter<CardChargeInfo.ListBean> {

    /**
     * -1 means nothing is selected; otherwise it indexes items and points at the one bean whose
     * flag is true.
     */
    private int selectedPosition = -1; // 记录选中卡充值条目

    @Override
    public int getItemViewType(int position) {

        // Only a type of exactly "1" gives the card layout (2); any other value, null included,
        // gives the plain layout (1).
        return "1".equals(items.get(position).getType()) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SparseViewHolder holder = null;
        View view;
        switch (viewType) {

            case 1: { // 普通充值
                view = inflater.inflate(R.layout.charge_default_holder, parent, false);
                holder = new ChargeDefaultHolder(view);
            }
            break;

            case 2: { // 卡项充值
                view = inflater.inflate(R.layout.charge_card_holder, parent, false);
                holder = new ChargeCardHolder(view);
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CardChargeInfo.ListBean listBean = items.get(position);
        // The holder's class picks the bind path; both kinds read the same bean at position.
        if (holder instanceof ChargeDefaultHolder) {
            ChargeDefaultHolder defaultHolder = (ChargeDefaultHolder) holder;
            defaultHolder.bind(listBean);
        } else if (holder instanceof ChargeCardHolder) {
            ChargeCardHolder cardHolder = (ChargeCardHolder) holder;
            cardHolder.bind(listBean);
        }
    }

    public CardChargeAdapter(Context context) {
        super(context);
    }

    class ChargeDefaultHolder extends SparseViewHolder {

        private TextView textView;
        private RotateTextView labelView;
        private CardChargeInfo.ListBean bean;

        public ChargeDefaultHolder(View itemView) {
            super(itemView);
            textView = (TextView) findView(R.id.tv);
            labelView = (RotateTextView) findView(R.id.label_tv);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelection(view, bean, getAdapterPosition());
                }
            });
        }

        public void bind(CardChargeInfo.ListBean item) {
            this.bean = item;
            textView.setText(item.getRecharge() + "元");
            // The cast requires the text view to sit directly inside a RelativeLayout in
            // charge_default_holder.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            // Selected rows drop their 15dp bottom margin and bottom padding, use the image
            // background and center the text horizontally from the top; unselected rows are fully
            // centered.
            if (bean.isSelected()) {
                layoutParams.bottomMargin = 0;
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setPadding(0, StatusBarUtils.dip2px(context, 25.0F), 0, 0);
                textView.setBackgroundResource(R.drawable.img_lable_modular);
            } else {
                layoutParams.bottomMargin = StatusBarUtils.dip2px(context, 15.0F);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, StatusBarUtils.dip2px(context, 25.0F), 0, StatusBarUtils.dip2px(context, 25.0F));
                textView.setBackgroundResource(R.drawable.shape_golden);
            }
            String label = bean.getLabel();
            // Only an exactly empty label hides the badge.
            if (!"".equals(label)) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(bean.getLabel());
            } else {
                labelView.setVisibility(View.GONE);
            }
            // Setting the params back makes the changed margin take effect in the next layout.
            textView.setLayoutParams(layoutParams);
        }

    }

    class ChargeCardHolder extends SparseViewHolder {

        private TextView labelView, moneyView, descView;
        private CardChargeInfo.ListBean bean;
        private RelativeLayout rootLayout;

        public ChargeCardHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) findView(R.id.rl);
            moneyView = (TextView) findView(R.id.tv_money);
            descView = (TextView) findView(R.id.tv_desc);
            labelView = (TextView) findView(R.id.label_tv);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelection(view, bean, getAdapterPosition());
                }
            });
        }

        public void bind(CardChargeInfo.ListBean item) {
            this.bean = item;
            String label = bean.getLabel();
            if (!"".equals(label)) {
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
            labelView.setText(bean.getLabel());
            moneyView.setText(bean.getRecharge() + "元");
            descView.setText(bean.getRemark());
            // The cast requires rl to be the item's root view, attached directly to the
            // RecyclerView.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
            if (bean.isSelected()) {
                layoutParams.bottomMargin = 0;
                rootLayout.setBackgroundResource(R.drawable.img_lable_modular);
            } else {
                layoutParams.bottomMargin = StatusBarUtils.dip2px(context, 15.0F);
                rootLayout.setBackgroundResource(R.drawable.shape_golden);
            }
            rootLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Example: with row 2 selected, tapping row 4 clears row 2's flag and redraws it, stores 4,
     * then sets row 4's flag and redraws it; tapping row 4 again stores -1 and clears its flag.
     */
    private void toggleSelection(View view, CardChargeInfo.ListBean bean, int position) {
        if (!bean.isSelected()) { // 当前条目不是已选择的条目
            if (selectedPosition != -1) { // 之前已有选中的条目
                CardChargeInfo.ListBean selectedItem = items.get(selectedPosition);
                selectedItem.setSelected(false);
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = position;
        } else { // 当前条目已选中，取消选择
            selectedPosition = -1;
        }
        // The flip comes after the bookkeeping above because both branches test the flag's old
        // value.
        bean.setSelected(!bean.isSelected());
        notifyItemChanged(position);
        if (clickListener != null) {
            clickListener.onItemClick(view, position);
        }
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

}
