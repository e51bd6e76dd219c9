/*
 * Lists LogisticsBean entries from the inherited items list, showing company, contact and phone
 * behind fixed Chinese prefixes and marking the default entry through the label's selected state.
 * Taps on the row or on the default label go to clickListener. Taps on the delete area first
 * notify the OnDeleteListener set through setPicturesListener and then remove the entry from
 * items. The listener therefore sees the position while the entry is still in the list.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.LogisticsBean;

public class LogisticsAdapter extends BaseListAdapter<LogisticsBean> {

    private OnDeleteListener deleteListener;

    public LogisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  inflater.inflate(R.layout.logistics_item_layout,parent,false);
        return new LogisticsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogisticsBean bean = items.get(position);
        LogisticsViewHolder viewHolder = (LogisticsViewHolder) holder;
        viewHolder.nameText.setText("物流公司:"+bean.getCompany());
        viewHolder.contactsText.setText("联系人:"+bean.getContacts());
        viewHolder.phoneText.setText("电话号码:"+bean.getPhone());
        // The label is selected only when is_default is exactly the string "1"; "0" or any other
        // value leaves it unselected.
        viewHolder.defaultText.setSelected(bean.getIs_default().equals("1"));
    }

    /**
     * One handler serves all three clickable views and branches on the view id.
     */
    public class LogisticsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public TextView nameText,contactsText,phoneText;
        public TextView defaultText;
        public LinearLayout rootLayout,deleteLayout;

        public LogisticsViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            nameText = (TextView) itemView.findViewById(R.id.logistics_name_tv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.logistics_root_ll);
            contactsText = (TextView) itemView.findViewById(R.id.logistics_contacts_tv);
            phoneText = (TextView) itemView.findViewById(R.id.logistics_phone_tv);
            defaultText = (TextView) itemView.findViewById(R.id.logistics_item_default);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.logistics_delete);
            deleteLayout.setOnClickListener(this);
            rootLayout.setOnClickListener(this);
            defaultText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder that is being removed or laid out again reports NO_POSITION, and using it
            // would index items with -1.
            if(position==RecyclerView.NO_POSITION)
                return;
            switch (v.getId()){
                case R.id.logistics_root_ll:
                // Both ids reach the same listener together with the tapped view, so the caller
                // can tell a row tap from a default-label tap by v.getId().
                case R.id.logistics_item_default:
                    if(clickListener!=null)
                        clickListener.onItemClick(v,position);
                    break;
                case R.id.logistics_delete:
                    if(deleteListener!=null)
                        deleteListener.onDelete(position);
                    items.remove(position);
                    // notifyItemRemoved shifts later rows up by one instead of rebinding
                    // everything. For example, deleting position 1 of 4 moves the old positions 2
                    // and 3 to 1 and 2.
                    notifyItemRemoved(position);
                    break;
            }
        }
    }

    /**
     * Despite its name, this only sets the callback used by the delete area.
     */
    public void setPicturesListener(OnDeleteListener listener){
        deleteListener=listener;
    }

    public interface OnDeleteListener{
        void onDelete(int position);
    }
}
