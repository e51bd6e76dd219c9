/*
 * Shows a dialog that lists cart groups as selectable rows, with cancel and confirm buttons.
 * setTips stores the list and show hands it to ShopcarTipAdapter. A row tap selects that bean and
 * clears the rest, and getSelectedIds reads the selection flags of the stored tips to build an id
 * string. Each row shows a title and a count of its ids. Rows other than the one with id "0" also
 * get a content line whose placeholder is replaced by an icon loaded with Picasso. Button taps go
 * to ShopcarTipListener; the dialog does not dismiss on them.
 */
package com.melvira.dealer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.ShopcarTipBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CenteredImageSpan;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class ShopcarTipDialog extends Dialog implements View.OnClickListener {

    public TextView cancelView;
    public TextView confirmView;
    public RecyclerView recyclerView;
    private ShopcarTipListener listener;
    private List<ShopcarTipBean> tips;
    private ShopcarTipAdapter adapter;

    public ShopcarTipDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopcar_tip_dialog_layout);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShopcarTipAdapter(getContext());
        recyclerView.setAdapter(adapter);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, so the adapter exists here; the items are
        // loaded on every show, so setTips must be called before it.
        adapter.setItems(tips);
    }

    public void setTips(List<ShopcarTipBean> tips) {
        this.tips = tips;
    }

    @Override
    public void onClick(View v) {
        // Without a listener taps do nothing, and neither button closes the dialog itself.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.cancel_tv:
                    listener.onCancel();
                    break;
                case R.id.confirm_tv:
                    listener.onConfirm();
                    break;
            }
        }
    }

    public void setListener(ShopcarTipListener listener) {
        this.listener = listener;
    }

    public interface ShopcarTipListener {
        void onCancel();

        void onConfirm();
    }

    public String getSelectedIds() {
        // Ids of each selected row are appended in list order with commas between that row's ids;
        // e.g. one selected row with ids a, b and c yields "a,b,c", and no selection yields an
        // empty string.
        String selectedIds = "";
        for (int i = 0; i < tips.size(); i++) {
            ShopcarTipBean item = tips.get(i);
            if (item.isSelect()) {
                List<String> ids = item.getIds();
                for (int j = 0; j < ids.size(); j++) {
                    if (j == ids.size() - 1) {
                        selectedIds += ids.get(j);
                    } else {
                        selectedIds +=(ids.get(j) + ",");
                    }
                }
            }
        }
        return selectedIds;
    }

    class ShopcarTipAdapter extends BaseListAdapter<ShopcarTipBean> {

        public ShopcarTipAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.shopcar_tip_item_layout, parent, false);
            return new ShopcarTipViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ShopcarTipViewHolder) holder).bind(items.get(position));
        }

        /**
         * Single selection: the given position is marked and every other item cleared, then the
         * whole list rebinds to refresh the icons.
         */
        public void selectItem(int position) {
            for (int i = 0; i < items.size(); i++) {
                ShopcarTipBean item = items.get(i);
                if (i == position) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }
            notifyDataSetChanged();
        }

        public class ShopcarTipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public View rootView;
            public ImageView iconView;
            public TextView titleView;
            public TextView contentView;
            public TextView countView;
            /**
             * Kept in a field so the holder keeps a reference to the target while Picasso loads
             * into it; each bind replaces it.
             */
            private Target imageTarget;

            public ShopcarTipViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.iv);
                titleView = (TextView) itemView.findViewById(R.id.title_tv);
                contentView = (TextView) itemView.findViewById(R.id.content_tv);
                countView = (TextView) itemView.findViewById(R.id.count_tv);
                itemView.setOnClickListener(this);
            }

            public void bind(final ShopcarTipBean item) {
                // The icon's selected state follows the bean's selection flag.
                iconView.setSelected(item.isSelect());
                // Id "0" gets a fixed title and, further down, no content line or icon load.
                if (item.getId().equals("0")) {
                    titleView.setText("其他商品");
                } else {
                    titleView.setText(item.getTitle() + "商品");
                }
                imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        //获得bitmap的高宽比和设置好的icon尺寸比
                        double HWRatio = bitmap.getHeight() * 1.0 / StatusBarUtils.dip2px(context, 15.0F);
                        // The width keeps the bitmap's aspect ratio at a 15 dp height; e.g. a
                        // 90x60 bitmap with 15 dp = 45 px gives a ratio of 1.33 and a width of 67.
                        int iwidth = (int) (bitmap.getWidth() / HWRatio);
                        Drawable d = new BitmapDrawable(bitmap);
                        d.setBounds(0, 0, iwidth, StatusBarUtils.dip2px(context, 15.0F));
                        SpannableStringBuilder sb = new SpannableStringBuilder("(含 X 等商品)");
                        CenteredImageSpan span = new CenteredImageSpan(d);
                        // Indices 3 to 4 cover the X in the template text, so the scaled icon
                        // replaces it.
                        sb.setSpan(span, 3, 4, 1);
                        contentView.setText(sb);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                if (item.getId().equals("0")) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(item.getIcon() + ApiEndpoints.descSuffix).into(imageTarget);
                }
                // The count is the number of ids in the group, e.g. three ids show "3件".
                countView.setText(item.getIds().size() + "件");
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current position in the adapter at the time
                // of the tap.
                ShopcarTipAdapter.this.selectItem(getAdapterPosition());

            }
        }
    }
}
