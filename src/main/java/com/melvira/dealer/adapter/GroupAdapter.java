/*
 * Shows a fixed list of ten rows, a header at position 0 and nine items after it, without reading
 * any data. Both row kinds use GroupViewHolder and differ only in the layout inflated. Binding
 * sets nothing, so each row shows its layout as inflated.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;

public class GroupAdapter extends BaseListAdapter {

    /**
     * Final fields with constant initialisers count as constants in Java, which lets
     * onCreateViewHolder use them as case labels.
     */
    private final int headerType = 1;
    private final int itemType = 2;

    public GroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position) {
            case 0:
                type = headerType;
                break;
            default:
                type = itemType;
                break;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType reach this switch, and each case sets the
        // holder.
        GroupViewHolder holder = null;
        View view;
        switch (viewType) {
            case headerType:
                view = inflater.inflate(R.layout.group_header_layout, parent, false);
                holder = new GroupViewHolder(view);
                break;
            case itemType:
                view = inflater.inflate(R.layout.group_item_layout, parent, false);
                holder = new GroupViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case itemType:
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                break;
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView groupItemText;

        public GroupViewHolder(View root) {
            super(root);
            rootView = root;
            // Looked up in both layouts; findViewById returns null when the inflated layout has no
            // view with this id.
            groupItemText = (TextView) root.findViewById(R.id.group_item_tv);
        }
    }

}
