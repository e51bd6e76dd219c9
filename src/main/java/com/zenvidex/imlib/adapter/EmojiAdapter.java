/*
 * Supplies square image cells for an emoji grid. There is one cell per key, drawn from the
 * drawable that EmojiMap maps it to, plus a final cell showing the delete icon. getView builds a
 * new ImageView on every call and does not reuse convertView.
 */
package com.zenvidex.imlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvidex.imlib.R;
import com.zenvidex.imlib.util.EmojiMap;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private List<String> emojiKeys;
    /**
     * Side length in pixels of each square cell, passed to AbsListView.LayoutParams.
     */
    private int itemSize;

    public EmojiAdapter(Context context, List<String> data, int size) {
        this.context = context;
        this.emojiKeys = data;
        itemSize = size;
    }

    /**
     * For example, 20 keys give 21 cells, and position 20 is the delete cell.
     */
    @Override
    public int getCount() {
        // the extra last cell is the delete button
        return emojiKeys.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getEmojiKey(position);
    }

    /**
     * position must be below emojiKeys.size(), because the delete cell has no key.
     */
    public String getEmojiKey(int position) {
        return emojiKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img = new ImageView(context);
        // Integer division, so an itemSize of 100 gives 12 pixels of padding on each side.
        img.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
        img.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

        if (position == getCount() - 1) {
            img.setImageResource(R.drawable.compose_emotion_delete);
        } else {
            String key = emojiKeys.get(position);
            // Every key must exist in EmojiMap.EMOJIS. A missing key unboxes null and throws.
            Integer resId = EmojiMap.EMOJIS.get(key);
            img.setImageResource(resId);
        }
        return img;
    }
}
