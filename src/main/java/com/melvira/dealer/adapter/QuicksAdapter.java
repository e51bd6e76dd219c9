/*
 * Lists saved quick-payment bank cards, showing the bank name, card number and a select icon that
 * mirrors each bean's selected flag. Only taps on the select icon reach clickListener. The adapter
 * never changes the selection itself, so the caller updates the beans and refreshes the list.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.ConfirmOrderBean;

public class QuicksAdapter extends BaseListAdapter<ConfirmOrderBean.QuicksBean> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent means the layout_ attributes of the XML root are not applied.
        View view = inflater.inflate(R.layout.quicks_item_layout, null);
        return new QuicksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConfirmOrderBean.QuicksBean quicksBean = items.get(position);
        QuicksViewHolder quicksViewHolder = (QuicksViewHolder) holder;
        quicksViewHolder.bankNameText.setText(quicksBean.getBank());
        quicksViewHolder.cardNumText.setText(quicksBean.getCardno());
        // Reflects the bean's flag only; the adapter keeps no selection state of its own.
        quicksViewHolder.selectIcon.setSelected(quicksBean.isSelected());
    }

    public class QuicksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View view;
        public ImageView quicksIcon;
        public TextView bankNameText;
        public TextView cardNumText;
        public ImageView selectIcon;

        public QuicksViewHolder(View itemView) {
            super(itemView);
            view = itemView;
             quicksIcon= (ImageView) view.findViewById(R.id.quicks_iv);
            bankNameText= (TextView) view.findViewById(R.id.quicks_bank_name);
            cardNumText= (TextView) view.findViewById(R.id.quicks_bank_num);
            selectIcon= (ImageView) view.findViewById(R.id.quicks_select_iv);

            selectIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the select icon has this listener, and the switch forwards just that id.
            switch (v.getId()){
                case R.id.quicks_select_iv:
                    if (clickListener!=null)clickListener.onItemClick(v,getAdapterPosition());
                    break;
            }
        }
    }

    public QuicksAdapter(Context context) {
        super(context);
    }
}
