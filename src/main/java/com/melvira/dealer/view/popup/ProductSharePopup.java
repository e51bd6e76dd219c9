/*
 * Full-screen share sheet offering single-picture and multi-picture sharing. The base constructor
 * builds the popup and calls initViews, which binds the views, routes their clicks here and sets
 * an animation style. Tapping out_view or cancel closes the popup, and the two share options call
 * the ProductShareListener.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;

public class ProductSharePopup extends BasePopupWindow implements View.OnClickListener {

    private ProductShareListener shareListener;
    public View outView;
    public TextView singlePictureTv;
    public TextView morePictureTv;
    public TextView cancelTv;

    public ProductSharePopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_share_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        outView = contentView.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        singlePictureTv = (TextView) contentView.findViewById(R.id.single_picture_tv);
        singlePictureTv.setOnClickListener(this);
        morePictureTv = (TextView) contentView.findViewById(R.id.more_picture_tv);
        morePictureTv.setOnClickListener(this);
        cancelTv = (TextView) contentView.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);

        // Set during construction, before any show, so the animation applies from the first
        // display.
        setAnimationStyle(R.style.popwin_anim_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A tap on out_view closes the popup just like cancel.
            case R.id.out_view:
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.single_picture_tv:
                if (null != shareListener) {
                    shareListener.onSinglePicture();
                }
                // No dismiss follows the share callbacks, so the popup stays open until the
                // listener or the caller closes it.
                break;
            case R.id.more_picture_tv:
                if (null != shareListener) {
                    shareListener.onMorePictures();
                }
                break;
        }
    }

    public void setShareListener(ProductShareListener listener){
        this.shareListener = listener;
    }

    public interface  ProductShareListener{
        void onSinglePicture();
        void onMorePictures();
    }
}
