/*
 * Side-sliding dialog for choosing a style from a list. Styles passed with setStyles reach the
 * list only when onCreate runs, on the first show. Tapping a row toggles it and clears all the
 * others. Submit calls the SimpleCallback, which can read getSelectedId. Both submit and out_view
 * then close the dialog.
 */
package com.melvira.dealer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.StyleBean;
import com.melvira.dealer.listener.SimpleCallback;

import java.util.List;

public class StyleFilterDialog extends Dialog implements View.OnClickListener {

    public View outView;
    public TextView titleTv;
    public RecyclerView recyclerView;
    private TextView submitTv;

    private StyleAdapter adapter;
    private List<StyleBean> styles;
    private SimpleCallback listener;

    public StyleFilterDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
        // Set in the constructor so the right-side animation applies from the first show.
        getWindow().setWindowAnimations(R.style.popwin_right_anim_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_filter_pop_layout);
        initViews();
    }

    private void initViews() {
        outView = findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StyleAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // styles is read only here, so calling setStyles after the first show does not change the
        // list.
        adapter.setItems(styles);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                if (null != listener) {
                    listener.onConfirm();
                }
                break;
        }
        // Closes on both submit and the out_view tap; for submit, the listener runs first.
        dismiss();
    }

    public void setStyles(List<StyleBean> styles) {
        this.styles = styles;
    }

    class StyleAdapter extends BaseListAdapter<StyleBean> {

        public StyleAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.style_item_layout, parent, false);
            return new StyleViewHolder((v));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((StyleViewHolder) holder).bind(items.get(position));
        }

        // Single choice: toggles the clicked item and clears all others
        public void selectItem(int position){
            // Example: with A selected and a tap on B, A is cleared and B becomes selected.
            // Tapping B again clears it and leaves nothing selected.
            for (int i = 0; i < items.size(); i++) {
                StyleBean bean = items.get(i);
                if(i == position){
                    bean.setSelect(!bean.isSelect());
                }else{
                    bean.setSelect(false);
                }
            }
            // A full refresh, since up to two rows change.
            notifyDataSetChanged();
        }

        public class StyleViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView nameTv;
            public ImageView checkIv;

            public StyleViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                nameTv = (TextView) itemView.findViewById(R.id.filter_details_item_name_tv);
                checkIv = (ImageView) itemView.findViewById(R.id.filter_details_item_gou_iv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION (-1) during a layout change; then
                        // no index matches and every item is cleared.
                        selectItem(getAdapterPosition());
                    }
                });
            }

            public void bind(StyleBean styleBean) {
                nameTv.setText(styleBean.getName());
                // INVISIBLE keeps the check mark's space, so the row layout stays the same.
                checkIv.setVisibility(styleBean.isSelect() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the first selected item's id, or an empty string if none is selected. It reads the
     * adapter, so onCreate must have run.
     */
    public String getSelectedId(){
        String id = "";
        List<StyleBean> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            StyleBean bean = items.get(i);
            if(bean.isSelect()){
                id = bean.getId();
                break;
            }
        }
        return id;
    }

    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }
}
