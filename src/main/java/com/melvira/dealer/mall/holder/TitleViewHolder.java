/*
 * Shows a styled title row: bind copies text, background, text color, weight, size and alignment
 * from the bean onto one TextView and makes a tap open the bean's first list entry through
 * openTarget.
 */
package com.melvira.dealer.mall.holder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.utils.StatusBarUtils;

public class TitleViewHolder extends MallHolder {
    private final TextView titleTv;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) itemView.findViewById(R.id.title_tv);
    }

    @Override
    public void bind(final MallBean bean) {
        titleTv.setText(bean.getTitle());
        setBackgroundFromBean(bean, titleTv);
        // Only an empty color string keeps the current color; any other value goes through
        // Color.parseColor.
        if (!"".equals(bean.getColor())) {
            titleTv.setTextColor(Color.parseColor(bean.getColor()));
        }
        // Values outside the listed cases change nothing, so a recycled view keeps the setting
        // from its earlier bind; the same holds for size and alignment.
        switch (bean.getBold()) {
            case "normal":
                titleTv.getPaint().setFakeBoldText(false);
                break;
            case "bold":
                titleTv.getPaint().setFakeBoldText(true);
                break;
        }
        // The three named sizes map to 13, 14 and 17 before scaleSize.
        switch (bean.getSize()) {
            case "mini":
                titleTv.setTextSize(StatusBarUtils.scaleSize(context, 13));
                break;
            case "medium":
                titleTv.setTextSize(StatusBarUtils.scaleSize(context, 14));
                break;
            case "big":
                titleTv.setTextSize(StatusBarUtils.scaleSize(context, 17));
                break;
        }
        switch (bean.getAlign()) {
            case "left":
                titleTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case "center":
                titleTv.setGravity(Gravity.CENTER);
                break;
            case "right":
                titleTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
        }
        // The listener is replaced on each bind and captures the final bean, so a tap reads the
        // lists from the latest bind.
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the first list entry. An empty list opens nothing.
                if (!bean.getLists().isEmpty()) {
                    openTarget(bean.getLists().get(0), listener);
                }
            }
        });
    }
}
