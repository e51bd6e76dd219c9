/*
 * Shows SKUs as an image grid, one item marked as selected. Each bind loads a rounded image, sets
 * a coloured label by SKU type, and scales up the selected cell. Tapping an unselected cell
 * reports its position through the shared click listener. The host then calls select, which moves
 * the selection flag and refreshes only the rows that changed. A bind afterwards plays the grow
 * animation on the newly selected cell.
 */
package com.melvira.dealer.commodity.pad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.RotateTextView;
import com.squareup.picasso.Picasso;

public class PadCommodityAdapter extends BaseListAdapter<MSkuBean> {

    public PadCommodityAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.product_item_pad_layout, parent, false);
        return new PadItemHolder(view);
    }

    /**
     * Animates X and Y scale together over 500 ms with deceleration, from startScale to endScale.
     */
    private void animateScale(View view, float startScale, float endScale) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", startScale, endScale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", startScale, endScale);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleXAnim).with(scaleYAnim);
        set.start();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PadItemHolder padItemHolder = (PadItemHolder) holder;
        MSkuBean sku = items.get(position);

        // The image URL is the SKU's pdb value plus the shared suffix. RGB_565 drops alpha to
        // halve bitmap memory, and corners are rounded by 3 dp converted to pixels.
        Picasso.with(context).load(sku.getPdb() + ApiEndpoints.descSuffix).config(Bitmap.Config.RGB_565)
                .transform(new ImageLoader.RoundedTransformation(ScreenUtils.dpToPx(context, 3.0f)))
                .placeholder(R.drawable.loading).error(R.drawable.loading_error)
                .into(padItemHolder.imageView);

        padItemHolder.selectedIcon.setSelected(sku.isSelected());
        // Visibility and text colour are reset before the switch because holders are recycled.
        // Type 1 then hides the label, and type 6 switches to black text. Types outside 1–7 keep
        // the text and background the view already had.
        padItemHolder.labelText.setVisibility(View.VISIBLE);
        padItemHolder.labelText.setTextColor(getColor(R.color.white));
        switch (sku.getType()) {
            case 1:
                padItemHolder.labelText.setText("");
                padItemHolder.labelText.setBackgroundResource(0);
                padItemHolder.labelText.setVisibility(View.GONE);
                break;
            case 2:
                padItemHolder.labelText.setText("上样");
                padItemHolder.labelText.setBackgroundResource(R.drawable.png_label_shangyang);
                break;
            case 3:
                padItemHolder.labelText.setText("预售");
                padItemHolder.labelText.setBackgroundResource(R.drawable.png_label_yushou);
                break;
            case 4:
                padItemHolder.labelText.setText("限时");
                padItemHolder.labelText.setBackgroundResource(R.drawable.png_label_xianshi);
                break;
            case 5:
                padItemHolder.labelText.setText("预订");
                padItemHolder.labelText.setBackgroundResource(R.drawable.png_label_yuding);
                break;
            case 6:
                padItemHolder.labelText.setText("专享");
                padItemHolder.labelText.setTextColor(getColor(R.color.fontBlack));
                padItemHolder.labelText.setBackgroundResource(R.drawable.png_label_zhuangxiang);
                break;
            case 7:
                padItemHolder.labelText.setText("清货");
                padItemHolder.labelText.setBackgroundResource(R.drawable.png_label_qinghuo);
                break;
        }
        // Selection hides the label whatever the type, and grows the cell to 1.2 times its size.
        // The 1.0-to-1.0 animation for unselected items returns a recycled, previously enlarged
        // view to normal size.
        if (sku.isSelected()) {
            padItemHolder.labelText.setVisibility(View.GONE);
            animateScale(padItemHolder.itemView, 1.0f, 1.2f);
        } else {
            animateScale(padItemHolder.itemView, 1.0f, 1.0f);
        }
    }


    public class PadItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RotateTextView labelText;
        public ImageView selectedIcon;
        public View itemView;

        public PadItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.sel_iv);
            labelText = (RotateTextView) itemView.findViewById(R.id.label_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION happens while the holder is being removed or is not yet laid
                    // out. Using it as an index would fail.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Taps on the cell that is already selected are ignored, so the listener only
                    // hears about changes of selection.
                    if (clickListener != null && !items.get(position).isSelected()) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * Direct index lookup into items with no bounds check of its own.
     */
    public MSkuBean getItem5(int i) {
        return items.get(i);
    }

    /**
     * Matches by skuId, so the passed SKU need not be the same object as the one in items. The
     * match is always marked and refreshed, and any other selected item is cleared. Unselected
     * items are left alone, so only the affected rows rebind.
     */
    public void select(MSkuBean sku) {
        for (int i = 0; i < items.size(); i++) {
            MSkuBean item = items.get(i);
            if (item.getSkuId().equals(sku.getSkuId())) {
                item.setSelected(true);
                notifyItemChanged(i);
            } else {
                if (item.isSelected()) {
                    item.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 获取当前被选中的位置
     */
    public int getSelectedPosition() {

        // Returns the first selected index. It returns 0 both when item 0 is selected and when
        // nothing is.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

}
