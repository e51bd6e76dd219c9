/*
 * Emoji panel for the chat screen: a seven-column grid of EmojiMap's keys in insertion order, with
 * the last cell deleting. Taps edit the host activity's edit_text directly, replacing the
 * selection with the key text or deleting. deleteBefore removes a whole emoji key as one unit.
 */
package com.zenvidex.imlib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.zenvidex.imlib.R;
import com.zenvidex.imlib.adapter.EmojiAdapter;
import com.zenvidex.imlib.base.BaseFragment;
import com.zenvidex.imlib.util.EmojiMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板: the emoji keys in panel order, then a delete cell. A tap writes the key (e.g. [微笑])
 * into the chat's text field at the cursor; the text field shows it as the picture.
 */
public class EmotionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final int COLUMNS = 7;

    private GridView gridView;
    private EmojiAdapter adapter;
    /**
     * Taken once from the ordered map, so grid positions follow EmojiMap's insertion order.
     */
    private final List<String> emojiKeys = new ArrayList<>(EmojiMap.EMOJIS.keySet());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_emotion, container, false);
        gridView = (GridView) view.findViewById(R.id.emotion_grid_view);
        gridView.setNumColumns(COLUMNS);
        // Cells are sized to a seventh of the screen width; for example, 1080 px gives 154 px.
        int itemSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        adapter = new EmojiAdapter(getActivity(), emojiKeys, itemSize);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The text field lives in the host activity, so the tap is ignored when the fragment is
        // detached or the host has no such field.
        EditText editText = getActivity() == null ? null : (EditText) getActivity().findViewById(R.id.edit_text);
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // Selection indices are -1 when the field has no selection, so they are clamped to 0. The
        // start can exceed the end after a backward selection, hence the min and max below.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // The last cell is the delete key, not an emoji.
        if (position == adapter.getCount() - 1) {
            deleteBefore(text, Math.min(start, end), Math.max(start, end));
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), adapter.getEmojiKey(position));
        }
    }

    /**
     * Deletes the selection, or else the emoji key or the single character before the cursor.
     */
    private void deleteBefore(Editable text, int start, int end) {
        if (start != end) {
            text.delete(start, end);
            return;
        }
        if (start == 0) {
            return;
        }
        String before = text.subSequence(0, start).toString();
        if (before.endsWith("]")) {
            // Finds the nearest opening bracket before the cursor. For "hi[微笑]" that bracket
            // begins the candidate key "[微笑]".
            int open = before.lastIndexOf('[');
            // The bracketed text is removed as a unit only when it is a known key. Typed text such
            // as "[x]" loses just its last character.
            if (open >= 0 && EmojiMap.EMOJIS.containsKey(before.substring(open))) {
                text.delete(open, start);
                return;
            }
        }
        text.delete(start - 1, start);
    }
}
