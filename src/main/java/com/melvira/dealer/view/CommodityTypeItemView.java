/*
 * A list row that inflates a title and an optional type icon, both set from XML attributes; the
 * title can be replaced later through setCommodityTypeText.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

/**
 * 商品类型列表
 */
public class CommodityTypeItemView extends RelativeLayout {
    private TextView titleText;
    private ImageView typeIcon;

    public CommodityTypeItemView(Context context) {
        // With null attrs, the styled-attribute defaults apply, so the icon is hidden.
        this(context, null);
    }

    public CommodityTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation comes first because applyAttributes writes to the looked-up views.
        LayoutInflater.from(context).inflate(R.layout.commodity_type_item_view_layout, this);
        titleText = (TextView) findViewById(R.id.commodity_type_tv);
        typeIcon = (ImageView) findViewById(R.id.commodity_type_iv);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommodityTypeItemView);
        // Index 0 is the title and index 1 is the icon flag; the title is null when the attribute
        // is absent.
        String title = ta.getString(0);
        boolean showTypeIcon = ta.getBoolean(1, false);
        titleText.setText(title);
        typeIcon.setVisibility(showTypeIcon ? VISIBLE : GONE);
        ta.recycle();
    }

    /**
     * 设置类别文字内容
     *
     * @param cs 任意文字序列
     */
    public void setCommodityTypeText(CharSequence cs) {
        titleText.setText(cs);
    }
}
