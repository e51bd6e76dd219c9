/*
 * Lists chat contacts and falls back to a single placeholder row when there are none. setContacts
 * replaces the list and redraws. getItemCount and getItemViewType apply the same null-or-empty
 * test, so with no contacts there is exactly one item, of type NONE. onCreateViewHolder turns that
 * item into an EmptyViewHolder, and onBindViewHolder leaves it untouched.
 */
package com.melvira.dealer.adapter.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.adapter.message.item.EmptyViewHolder;
import com.melvira.dealer.adapter.message.item.MessageViewHolder;
import com.zenvidex.imlib.enity.ContactInfo;

import java.util.List;

public class MessageAdapter extends BaseListAdapter {

    private List<ContactInfo> contacts;

    LayoutInflater inflater2;

    public MessageAdapter(Context context) {
        super(context);
        inflater2 = LayoutInflater.from(context);
    }

    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null or empty yields 1 for the placeholder row; three contacts yield 3.
        return contacts == null || contacts.size() <= 0 ? 1 : contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return contacts == null || contacts.size() <= 0 ? MessageViewType.NONE.ordinal() :
                MessageViewType.MESSAGE.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types are enum ordinals, MESSAGE 0 and NONE 1; any value other than MESSAGE gets
        // the empty layout.
        return viewType == MessageViewType.MESSAGE.ordinal() ? new MessageViewHolder(
                inflater2.inflate(R.layout.message_center_item_layout, parent, false)) : new
                EmptyViewHolder(inflater2.inflate(R.layout.message_center_item_none, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only message rows are bound. The listener is handed over on every bind, so each holder
        // carries the adapter's current clickListener.
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bindContact(contacts.get(position));
            ((MessageViewHolder) holder).setClickListener(clickListener);
        }
    }

    enum MessageViewType {
        MESSAGE,
        NONE
    }
}
