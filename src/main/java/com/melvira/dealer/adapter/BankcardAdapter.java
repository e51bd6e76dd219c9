/*
 * Lists saved bank cards, each row showing the bank and card kind, the holder, the phone and the
 * number, with edit, set-default and delete actions. One holder listens to four views and
 * dispatches by view id. Taps on the row body go to the inherited click listener, and the three
 * action views go to the OnBankcardActionListener given to setActionListener. Both receive only a
 * position, which getIdAt turns into the card's id.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BankcardBean;

public class BankcardAdapter extends BaseListAdapter<BankcardBean> {

    public BankcardAdapter(Context context) {
        super(context);
    }

    /**
     * Maps an adapter position, as passed to either listener, to the id held by that card's bean.
     */
    public String getIdAt(int position) {
        return items.get(position).getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bank_card_item_layout, parent, false);
        return new BankcardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankcardBean item = items.get(position);
        BankcardViewHolder bankcardViewHolder = (BankcardViewHolder) holder;
        // Card type "0" is labelled 储蓄卡 (debit). Any other value, not just one specific code, is
        // labelled 信用卡 (credit), so bank "X" with cardtype "1" shows "X (信用卡)".
        if (item.getCardtype().equals("0")) {
            bankcardViewHolder.bankNameText.setText(item.getBank() + " (储蓄卡)");
        } else {
            bankcardViewHolder.bankNameText.setText(item.getBank() + " (信用卡)");
        }
        bankcardViewHolder.cardholderText.setText("持卡人:  " + item.getCardholder());
        bankcardViewHolder.phoneText.setText("手机号:  " + item.getCardphone());
        bankcardViewHolder.numberText.setText("卡号:  " + item.getCardno());
    }

    public class BankcardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bankNameText;
        public TextView cardholderText;
        public TextView phoneText;
        public TextView numberText;
        public TextView editText;
        public TextView deleteText;
        public TextView setDefaultText;
        public View itemView;

        public BankcardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bankNameText = (TextView) itemView.findViewById(R.id.bank_name_tv);
            cardholderText = (TextView) itemView.findViewById(R.id.bankcard_name);
            phoneText = (TextView) itemView.findViewById(R.id.bank_phone);
            numberText = (TextView) itemView.findViewById(R.id.bank_number);
            editText = (TextView) itemView.findViewById(R.id.bankcard_editor_tv);
            setDefaultText = (TextView) itemView.findViewById(R.id.bankcard_select_default_tv);
            deleteText = (TextView) itemView.findViewById(R.id.bankcard_delete_tv);

            // The holder itself is the listener for all four views, which is why onClick must tell
            // them apart by id.
            itemView.findViewById(R.id.root_view).setOnClickListener(this);
            editText.setOnClickListener(this);
            setDefaultText.setOnClickListener(this);
            deleteText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so the position reflects the row's current place even after
            // earlier rows were inserted or removed.
            int position = getAdapterPosition();
            switch(v.getId()) {
                case R.id.root_view:
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                    break;
                case R.id.bankcard_editor_tv:
                    // Each action is dropped when no action listener is set, just as a row-body
                    // tap is dropped without clickListener.
                    if (actionListener != null) {
                        actionListener.onEdit(position);
                    }
                    break;
                case R.id.bankcard_select_default_tv:
                    if (actionListener != null) {
                        actionListener.onSetDefault(position);
                    }
                    break;
                case R.id.bankcard_delete_tv:
                    if (actionListener != null) {
                        actionListener.onDelete(position);
                    }
                    break;
            }
        }
    }

    /**
     * Read only when a click happens, so it can be set or replaced at any time after construction.
     */
    private OnBankcardActionListener actionListener;

    public void setActionListener(OnBankcardActionListener listener) {
        actionListener = listener;
    }

    /**
     * Callbacks for the three card actions; each gets the adapter position, and the receiver can
     * fetch the card id with getIdAt.
     */
    public interface OnBankcardActionListener {
        void onEdit(int position);

        void onDelete(int position);

        void onSetDefault(int position);
    }
}
