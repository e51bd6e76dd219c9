/*
 * Shows a titled help dialog that lists the given strings as numbered rows. The title and list are
 * kept from the constructor and applied in initViews when onCreate runs. SampleHelpAdapter turns
 * each string into a row whose index label is its position plus one. All rows share one text
 * colour.
 */
package com.melvira.dealer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.utils.MyLinearLayoutManager;

import java.util.List;

public class SampleHelpDialog extends Dialog implements View.OnClickListener {
    public ImageView closeButton;
    public RecyclerView contentList;
    public ImageView titleIcon;
    public RelativeLayout contentLayout;
    private SampleHelpAdapter adapter;
    private String title;
    private List<String> items;
    private TextView titleView;

    public SampleHelpDialog(Context context, String title, List<String> items) {
        super(context, R.style.ShareDialog);
        this.title = title;
        // The list is stored as given and reaches the adapter only in initViews, so it must be
        // complete before the first show.
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smaple_help_pop_layout);
        initViews();
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(title);
        closeButton = (ImageView) findViewById(R.id.close_iv);
        closeButton.setOnClickListener(this);
        contentList = (RecyclerView) findViewById(R.id.content_tv);
        contentList.setLayoutManager(new MyLinearLayoutManager(getContext()));
        titleIcon = (ImageView) findViewById(R.id.title_iv);
        contentLayout = (RelativeLayout) findViewById(R.id.content);

        adapter = new SampleHelpAdapter(getContext());
        contentList.setAdapter(adapter);
        // The adapter is attached before its items are set.
        adapter.setItems(items);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    public static class SampleHelpAdapter extends BaseListAdapter<String> {
        /**
         * Field initialisers run after super(context) returns, so the inherited context can be
         * read here for the default colour.
         */
        private int textColor = context.getResources().getColor(R.color.fontDarkGrey);

        public SampleHelpAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.sample_help_item_layout, parent, false);
            return new SampleHelpViewHolder(view);
        }

        /**
         * Only rows bound after this call use the new colour.
         */
        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SampleHelpViewHolder) holder).bind(items.get(position));
        }

        public class SampleHelpViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView indexView;
            public TextView contentView;

            public SampleHelpViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                indexView = (TextView) itemView.findViewById(R.id.title_tv);
                contentView = (TextView) itemView.findViewById(R.id.content_tv);
            }

            public void bind(String item) {
                // Numbering comes from the adapter position, e.g. the third string shows "3、" next
                // to it.
                indexView.setText((getAdapterPosition() + 1) + "、");
                indexView.setTextColor(textColor);
                contentView.setText(item);
                contentView.setTextColor(textColor);
            }
        }
    }
}
