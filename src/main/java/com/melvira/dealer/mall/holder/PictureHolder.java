/*
 * Shows three images, one on the left and two stacked on the right, taken from the bean's first
 * three entries, and opens the matching entry on tap. bind loads each image through the inherited
 * imageLoader with the shared URL suffix and registers this holder as the click listener for all
 * three. onClick maps the tapped view's id to entry 0, 1 or 2. The bean must have at least three
 * entries.
 */
package com.melvira.dealer.mall.holder;

import android.view.View;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.view.countdown.CountdownView;

import java.util.List;

public class PictureHolder extends MallHolder implements View.OnClickListener {
    public View rootView;
    public ImageView leftPicture; //左边的图片
    public CountdownView countdown;
    public ImageView rightTopPicture, rightBottomPicture; //右边两个上下排列的图片
    private List<MallBean.ListsBean> items;

    public PictureHolder(View view) {
        super(view);
        rootView = view;
        leftPicture = view.findViewById(R.id.grid12_left_picture);
        countdown = view.findViewById(R.id.home_content_two_countdown);
        rightTopPicture = view.findViewById(R.id.right_top_picture);
        rightBottomPicture = view.findViewById(R.id.right_bottom_picture);
    }

    @Override
    public void bind(MallBean item) {
        // The list is kept so onClick opens entries from the most recent bind.
        items = item.getLists();
        String leftImg = items.get(0).getImg();
        String rightTopImg = items.get(1).getImg();
        String rightBottomImg = items.get(2).getImg();
        imageLoader.display(leftImg + ApiEndpoints.descSuffix, leftPicture);
        imageLoader.display(rightTopImg + ApiEndpoints.descSuffix, rightTopPicture);
        imageLoader.display(rightBottomImg + ApiEndpoints.descSuffix, rightBottomPicture);

        leftPicture.setOnClickListener(this);
        rightTopPicture.setOnClickListener(this);
        rightBottomPicture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each image id maps to a fixed entry index; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.grid12_left_picture:
                openTarget(items.get(0), listener);
                break;
            case R.id.right_top_picture:
                openTarget(items.get(1), listener);
                break;
            case R.id.right_bottom_picture:
                openTarget(items.get(2), listener);
                break;
        }
    }
}
