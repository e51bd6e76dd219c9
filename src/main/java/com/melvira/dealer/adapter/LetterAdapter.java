/*
 * Shows an index of letters where one letter can be highlighted, tracking the choice in
 * selectedFlags, a list of booleans kept parallel to items. selectLetter sets exactly one flag and
 * redraws, and setItems rebuilds the flags for a new list while keeping the same letter chosen if
 * it is still present. Taps only reach clickListener, so the caller decides when to call
 * selectLetter.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterAdapter extends BaseListAdapter<String> {

    /**
     * Must hold one flag per item because onBindViewHolder reads it by position; setItems is what
     * keeps the two lengths equal.
     */
    private ArrayList<Boolean> selectedFlags = new ArrayList<>();

    public LetterAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<String> letters) {
        // The selection is carried over by letter, not by index, since the new list may differ.
        String selected = getSelectedLetter();
        selectedFlags.clear();
        super.setItems(letters);
        // Example: with "C" chosen and a new list of A, B, C the flags become false, false, true;
        // with no choice every flag is false.
        for (int i = 0; i < letters.size(); i++) {
            selectedFlags.add(!"".equals(selected) && selected.equals(letters.get(i)));
        }
    }

    /**
     * Returns the letter at the first true flag, or "" when no flag is set.
     */
    public String getSelectedLetter() {
        String selectedLetter = "";
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (selectedFlags.get(i)) {
                selectedLetter = items.get(i);
                break;
            }
        }
        return selectedLetter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brands_letter_item_layout, parent, false);
        return new LetterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String letter = items.get(position);
        LetterHolder letterHolder = (LetterHolder) holder;
        letterHolder.textView.setText(letter);
        // Selected letters get white text and the selected state; others get dark grey text.
        letterHolder.textView.setTextColor(selectedFlags.get(position) ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.fontDarkGrey));
        letterHolder.textView.setSelected(selectedFlags.get(position));
    }


    /**
     * An index outside the list clears every flag.
     */
    public void selectLetter(int index) {
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (i == index) {
                selectedFlags.set(i, true);
            } else {
                selectedFlags.set(i, false);
            }
        }
        for (int i = 0; i < selectedFlags.size(); i++) {
            Boolean flag = selectedFlags.get(i);
            LogUtils.log("" + String.valueOf(flag));
        }
        notifyDataSetChanged();
    }


    public class LetterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        public TextView textView;

        public LetterHolder(View view) {
            super(view);
            itemView = view;
            textView = (TextView) view.findViewById(R.id.brands_letter_item_tv);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }
    }

}
