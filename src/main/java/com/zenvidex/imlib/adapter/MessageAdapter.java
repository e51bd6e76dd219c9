/*
 * Holds chat messages for a recycler list and picks a holder by each message's type: 1 builds an
 * AcceptMessageHolder and 2 builds a SendMessageHolder. Every holder receives the current click
 * listener and the adapter's single Handler when it is created. The addMessage overloads append or
 * insert through the base adapter.
 */
package com.zenvidex.imlib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zenvidex.imlib.chat.holder.AcceptMessageHolder;
import com.zenvidex.imlib.chat.holder.SendMessageHolder;
import com.zenvidex.imlib.enity.MessageInfo;

import java.util.List;

public class MessageAdapter extends RecyclerArrayAdapter<MessageInfo> {
    private ItemClickListener listener;
    /**
     * Created with the adapter, so it uses the Looper of the thread that constructs the adapter,
     * and it is shared by every holder.
     */
    public Handler handler = new Handler();

    public MessageAdapter(Context context) {
        super(context);
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onContentClick(View view, int position);

        void onImageClick(ImageView view, int position);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 leaves this null.
        BaseViewHolder<MessageInfo> baseViewHolder = null;
        switch (viewType) {
            case 1:
                baseViewHolder = new AcceptMessageHolder(parent, listener, handler);
                break;
            case 2:
                baseViewHolder = new SendMessageHolder(parent, listener, handler);
                break;
        }
        return baseViewHolder;
    }

    @Override
    public int getViewType(int position) {
        // Type comes straight from MessageInfo, so only 1 and 2 get a holder.
        return getAllData().get(position).getType();
    }

    /**
     * Holders receive the listener when they are constructed, so holders created before this call
     * keep the earlier value.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<MessageInfo> getMessages() {
        return getAllData();
    }

    public int getMessageCount() {
        return getCount();
    }

    public void addMessage(MessageInfo info) {
        // Appends after the current last message.
        add(info);
    }

    /**
     * Inserts at position, e.g. 0 for an older message loaded from history.
     */
    public void addMessage(MessageInfo info, int position) {
        insert(info, position);
    }
}
